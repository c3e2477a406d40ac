/*
 * A lily-pad plant mob that floats on still source water, turns idly, and serves as a base for
 * other plants. On the server, tick snaps it to the block centre, then eases it toward
 * FLOAT_HEIGHT above its water block with a small bob, lets it fall through air, or holds it
 * still. Right-clicking with one of the listed plant items spawns that plant TOP_OFFSET above the
 * pad and uses up one item outside creative. With any other item and outside still water, the pad
 * is picked up as its item, unless a plant or a live PetacerezaEntity sits above it. The same
 * occupancy check blocks all damage. Death removes it after one tick.
 */
package net.alleza.pvz.entity.pvz1;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

public class NenufarEntity extends PathfinderMob {

    // Altura a la que flota el Nenúfar sobre el agua
    public static final double FLOAT_HEIGHT = 0.93;
    // Altura sobre el Nenúfar a la que se coloca la planta apilada
    public static final double TOP_OFFSET = 0.12;

    /**
     * The only animation. The client starts it every tick if stopped.
     */
    public final AnimationState idleAnimationState = new AnimationState();

    private int yawTimer = 40;
    private float targetYaw = Float.NaN;

    /**
     * AI is disabled, so floating, falling and turning come from tick.
     */
    public NenufarEntity(EntityType<? extends NenufarEntity> type, Level level) {
        super(type, level);
        this.setNoAi(true);
        this.setNoGravity(false);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Sin objetivos
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    /** El Nenúfar solo flota sobre agua quieta (fuente). */
    public boolean enAguaQuieta() {
        // Samples just above the feet. A pad floating at 62.93 over water at y 62 samples 62.98,
        // which is still block 62.
        BlockPos feet = BlockPos.containing(this.getX(), this.getY() + 0.05, this.getZ());
        FluidState fluid = this.level().getFluidState(feet);
        // Flowing water returns false, so the pad neither floats there nor blocks pickup.
        return fluid.is(Fluids.WATER) && fluid.isSource();
    }

    @Override
    public void tick() {
        super.tick();

        // The client only keeps the idle animation running.
        if (this.level().isClientSide()) {
            idleAnimationState.startIfStopped(this.tickCount);
            return;
        }

        // Estéticos
        centerOnBlock();

        if (enAguaQuieta()) {
            // Flotación: subida vertical suave hasta la altura de flotación
            BlockPos agua = BlockPos.containing(this.getX(), this.getY() + 0.05, this.getZ());
            // The target is the water block's Y plus 0.93, bobbing by up to 0.02 with a period of
            // about 63 ticks (2π / 0.1).
            double meta = agua.getY() + FLOAT_HEIGHT + Math.sin(this.tickCount * 0.1) * 0.02;
            double dy = meta - this.getY();
            // Rises or sinks at most 0.3 per tick. From 61.5 toward 62.93 it climbs 0.3 per tick
            // for about 5 ticks.
            double paso = Mth.clamp(dy, -0.3, 0.3);
            // A dead band of 0.02 stops jitter around the target height.
            if (Math.abs(dy) <= 0.02) paso = 0;
            this.setDeltaMovement(0, paso, 0);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else if (this.level().getBlockState(
                BlockPos.containing(this.getX(), this.getY() - 0.01, this.getZ())).isAir()) {
            // Sin agua y sin bloque debajo: cae por gravedad
            var m = this.getDeltaMovement();
            // Same gravity as the other plants: 0.08 per tick, capped at -3.0.
            double nextY = m.y - 0.08;
            if (nextY < -3.0) nextY = -3.0;
            this.setDeltaMovement(0, nextY, 0);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else {
            this.setDeltaMovement(0, 0, 0);
        }

        // A dying pad still floats or falls but stops turning.
        if (isDeadOrDying()) return;

        updateRotation();
    }

    @Override
    protected void tickDeath() {
        // Broadcasts the same event and does the same removal that vanilla does at 20 death ticks,
        // but after only 1, so no death animation plays.
        this.deathTime++;
        if (this.deathTime >= 1 && !this.level().isClientSide() && !this.isRemoved()) {
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Never despawns by distance from players.
        return false;
    }

    private void centerOnBlock() {
        double cx = Math.floor(this.getX()) + 0.5;
        double cz = Math.floor(this.getZ()) + 0.5;
        if (Math.abs(this.getX() - cx) > 0.01 || Math.abs(this.getZ() - cz) > 0.01) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    /**
     * Idle wandering: a new random heading every 40 to 99 ticks, turned toward by at most 8
     * degrees per tick.
     */
    private void updateRotation() {
        if (Float.isNaN(targetYaw)) targetYaw = this.getYRot();

        if (--yawTimer <= 0) {
            yawTimer = 40 + this.getRandom().nextInt(60);
            targetYaw = this.getRandom().nextFloat() * 360.0F;
        }

        float diff = Mth.wrapDegrees(targetYaw - this.getYRot());
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
    }

    // --- Interacción: con una planta en la mano, ésta se coloca sobre el
    //     Nenúfar. Sin planta y fuera del agua quieta, el Nenúfar se puede
    //     recoger y vuelve a ser un ítem colocable. ---

    @Override
    public net.minecraft.world.InteractionResult mobInteract(Player player, InteractionHand hand) {
        Item held = player.getItemInHand(hand).getItem();

        // Maps each of the 15 recognised plant items to its entity type. Any other item leaves
        // this null.
        EntityType<? extends Entity> tipo = null;
        if (held == ModEntities.GIRASOL_ITEM.get()) tipo = ModEntities.GIRASOL.get();
        else if (held == ModEntities.LANZAGUISANTES_ITEM.get()) tipo = ModEntities.LANZAGUISANTES.get();
        else if (held == ModEntities.REPETIDORA_ITEM.get()) tipo = ModEntities.REPETIDORA.get();
        else if (held == ModEntities.NUEZ_ITEM.get()) tipo = ModEntities.NUEZ.get();
        else if (held == ModEntities.PETACEREZA_ITEM.get()) tipo = ModEntities.PETACEREZA.get();
        else if (held == ModEntities.HIELAGUISANTES_ITEM.get()) tipo = ModEntities.HIELAGUISANTES.get();
        else if (held == ModEntities.BONKCHOI_ITEM.get()) tipo = ModEntities.BONKCHOI.get();
        else if (held == ModEntities.COLIPODER_ITEM.get()) tipo = ModEntities.COLIPODER.get();
        else if (held == ModEntities.CARNIVORA_ITEM.get()) tipo = ModEntities.CARNIVORA.get();
        else if (held == ModEntities.BANANOSAURIO_ITEM.get()) tipo = ModEntities.BANANOSAURIO.get();
        else if (held == ModEntities.VELOCIRABANO_ITEM.get()) tipo = ModEntities.VELOCIRABANO.get();
        else if (held == ModEntities.SOMBRA_VERDE_ITEM.get()) tipo = ModEntities.SOMBRA_VERDE.get();
        else if (held == ModEntities.LIMAPLEURODON_ITEM.get()) tipo = ModEntities.LIMAPLEURODON.get();
        else if (held == ModEntities.MATAMAGICA_ITEM.get()) tipo = ModEntities.MATAMAGICA.get();
        else if (held == ModEntities.MELONPULTA_ITEM.get()) tipo = ModEntities.MELONPULTA.get();

        if (tipo == null) {
            // In still water an empty-handed click falls back to default handling, so a floating
            // pad cannot be picked up.
            if (enAguaQuieta()) {
                return super.mobInteract(player, hand);
            }
            // Sin planta en la mano: se recoge el Nenúfar, salvo que tenga una
            // planta o una Petacereza viva encima
            AABB encima = this.getBoundingBox().expandTowards(0, 2, 0);
            // The check reaches 2 blocks above the pad, so a stacked plant or live
            // PetacerezaEntity blocks pickup.
            if (ModEntities.hayPlantaEn(this.level(), encima)
                    || !this.level().getEntitiesOfClass(PetacerezaEntity.class, encima, e -> e.isAlive()).isEmpty()) {
                return net.minecraft.world.InteractionResult.FAIL;
            }
            // The client reports success without changes. Only the server drops the item and
            // removes the pad.
            if (this.level().isClientSide()) return net.minecraft.world.InteractionResult.SUCCESS;
            this.spawnAtLocation(ModEntities.NENUFAR_ITEM.get());
            this.discard();
            return net.minecraft.world.InteractionResult.CONSUME;
        }

        // Placement runs only on the server. The client just reports success.
        if (this.level().isClientSide()) return net.minecraft.world.InteractionResult.SUCCESS;

        Entity plant = tipo.create(this.level());
        // If the type cannot be created, the click fails and no item is used.
        if (plant == null) return net.minecraft.world.InteractionResult.FAIL;

        if (plant instanceof net.minecraft.world.entity.Mob mob) {
            // Planted mobs are made persistent so they do not despawn.
            mob.setPersistenceRequired();
        }

        // The plant faces the same way as the player and sits TOP_OFFSET above the pad.
        plant.moveTo(this.getX(), this.getY() + TOP_OFFSET, this.getZ(), player.getYRot(), 0.0F);

        // Fails if another plant already overlaps the new one or its box collides. addFreshEntity
        // runs last, so the entity is only added after both checks pass, and on any failure the
        // item is kept.
        if (ModEntities.hayPlantaEn(this.level(), plant.getBoundingBox())
                || !this.level().noCollision(plant, plant.getBoundingBox())
                || !this.level().addFreshEntity(plant)) {
            return net.minecraft.world.InteractionResult.FAIL;
        }

        // Creative players keep the item.
        if (!player.getAbilities().instabuild) {
            player.getItemInHand(hand).shrink(1);
        }
        return net.minecraft.world.InteractionResult.CONSUME;
    }

    // Al chocar solo se empuja a la otra entidad; el Nenúfar no se mueve

    @Override
    public boolean isPushable() {
        // Returning true lets collisions reach the push override below.
        return true;
    }

    @Override
    public void push(Entity entity) {
        // Same one-sided push as the other plants: only the other entity moves, by at most 0.05
        // per axis.
        if (this.isPassengerOfSameVehicle(entity)) return;
        if (entity.noPhysics || this.noPhysics) return;
        double dx = entity.getX() - this.getX();
        double dz = entity.getZ() - this.getZ();
        double len = Mth.absMax(dx, dz);
        if (len >= 0.01) {
            len = Math.sqrt(len);
            dx /= len;
            dz /= len;
            double scale = 1.0 / len;
            if (scale > 1.0) scale = 1.0;
            dx *= scale;
            dz *= scale;
            dx *= 0.05;
            dz *= 0.05;
            if (!entity.isVehicle() && entity.isPushable()) {
                entity.push(dx, 0, dz);
            }
        }
    }

    @Override
    protected void pushEntities() {
        // Nearby Monsters passing the exclusions are shoved outward at strength 0.4. There is no
        // height check, and the box is the pad's own height widened by 0.3.
        for (Monster m : this.level().getEntitiesOfClass(Monster.class,
                this.getBoundingBox().inflate(0.3, 0.0, 0.3),
                e -> e.isAlive()
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e))) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Coincident centres get a random direction, and the entity is skipped if that is
            // still degenerate.
            if (dist < 0.01) {
                dx = this.getRandom().nextDouble() - 0.5;
                dz = this.getRandom().nextDouble() - 0.5;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01) continue;
            }
            double strength = 0.4;
            m.push(dx / dist * strength, 0.0, dz / dist * strength);
            // Horizontal velocity is cut to 40% after the push so it does not accumulate.
            m.setDeltaMovement(m.getDeltaMovement().multiply(0.4, 1.0, 0.4));
        }
    }

    /**
     * Empty on purpose, so hits never displace the pad.
     */
    @Override
    public void knockback(double strength, double x, double z) {
        // Inmune al empuje
    }

    // Con una planta o una Petacereza viva encima, el Nenúfar no recibe daño
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Returning false here skips both the damage and the velocity reset, so a pad carrying a
        // plant cannot be killed.
        AABB encima = this.getBoundingBox().expandTowards(0, 2, 0);
        if (ModEntities.hayPlantaEn(this.level(), encima)
                || !this.level().getEntitiesOfClass(PetacerezaEntity.class, encima, e -> e.isAlive()).isEmpty()) {
            // Bloquea el daño
            return false;
        }
        // The damage is applied first, then any velocity it gave is cleared.
        boolean result = super.hurt(source, amount);
        this.setDeltaMovement(0, 0, 0);
        return result;
    }
}
