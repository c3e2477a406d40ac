/*
 * Runs a stationary lily pad mob whose whole behaviour is driven by tick on the server, with no AI
 * goals. In source water it bobs at a fixed height. On solid support it counts ticks, then
 * broadcasts WITHER_EVENT and discards itself after WITHER_TICKS more ticks. handleEntityEvent and
 * the client branch of tick only switch animations. Players holding a listed plant item spawn that
 * plant on top of it, nearby monsters are shoved away, and it refuses damage while a plant or live
 * Petacereza is above it.
 */
package net.alleza.pvz.pvz1.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz1.PetacerezaEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

/**
 * Nenúfar PvZ. Flota sobre el agua quieta; si queda apoyado en tierra,
 * tras un tiempo se marchita con una animación y desaparece.
 */
public class NenufarEntity extends PathfinderMob {

    /** Evento cliente: empieza el marchitado. */
    public static final byte WITHER_EVENT = 4;
    /**
     * Compared against landTicks, which grows only while resting out of still water and resets
     * only in the water branch, so time spent falling neither adds to it nor clears it.
     */
    private static final int WITHER_DELAY_TICKS = 100; // ~5 s en tierra antes de marchitarse
    /**
     * Used both for the server witherTimer and the client clientWitherTicks, so the animation
     * lasts as long as the entity survives.
     */
    public static final int WITHER_TICKS = 60;         // ~3 s de animación de marchitado

    /**
     * Target height above the water block's Y; water at y=63 gives a target of 63.93, plus or
     * minus the 0.02 sine sway.
     */
    public static final double FLOAT_HEIGHT = 0.93;
    /**
     * Vertical offset at which mobInteract places a spawned plant above the pad.
     */
    public static final double TOP_OFFSET = 0.12;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState witherAnimationState = new AnimationState();

    /**
     * Client-only countdown; while positive, tick keeps idle stopped so the wither animation
     * plays.
     */
    private int clientWitherTicks;
    private int landTicks;
    private boolean withering;
    private int witherTimer;
    private int yawTimer = 40;
    /**
     * NaN marks "not yet seeded"; updateRotation replaces it with the current yaw on first use.
     */
    private float targetYaw = Float.NaN;

    public NenufarEntity(EntityType<? extends NenufarEntity> type, Level level) {
        super(type, level);
        // No AI runs, so every movement comes from the manual physics in tick.
        this.setNoAi(true);
        this.setNoGravity(false);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    /** Agua quieta (fuente): donde el nenúfar flota. */
    public boolean enAguaQuieta() {
        // Samples 0.05 above the feet, so at Y=63.93 it reads block 63.98, which is still the
        // water block 63.
        BlockPos feet = BlockPos.containing(this.getX(), this.getY() + 0.05D, this.getZ());
        FluidState fluid = this.level().getFluidState(feet);
        return fluid.is(Fluids.WATER) && fluid.isSource();
    }

    @Override
    public void tick() {
        super.tick();

        // The client only updates animations and returns before any physics or wither logic.
        if (this.level().isClientSide()) {
            if (this.clientWitherTicks > 0) {
                this.idleAnimationState.stop();
                this.clientWitherTicks--;
            } else {
                this.witherAnimationState.stop();
                this.idleAnimationState.startIfStopped(this.tickCount);
            }
            return;
        }

        this.centerOnBlock();

        if (this.enAguaQuieta()) {
            // Flota: se acerca a la altura de flotación con un leve balanceo.
            BlockPos agua = BlockPos.containing(this.getX(), this.getY() + 0.05D, this.getZ());
            // The sine of tickCount*0.1 gives a slow bob of about 63 ticks per cycle.
            double meta = agua.getY() + FLOAT_HEIGHT + Math.sin(this.tickCount * 0.1D) * 0.02D;
            double dy = meta - this.getY();
            // Each tick moves at most 0.3 blocks; from Y=63.5 the gap is 0.43, so the first step
            // is 0.3.
            double paso = Mth.clamp(dy, -0.3D, 0.3D);
            // Gaps of 0.02 or less stop vertical motion, which avoids jitter around the target.
            this.setDeltaMovement(0.0D, Math.abs(dy) > 0.02D ? paso : 0.0D, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
            this.landTicks = 0;
        } else if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 m = this.getDeltaMovement();
            // Simple gravity of 0.08 per tick, capped at a fall speed of 3 blocks per tick.
            double nextY = m.y - 0.08D;
            if (nextY < -3.0D) {
                nextY = -3.0D;
            }
            this.setDeltaMovement(0.0D, nextY, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else {
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        }

        // Dying entities skip withering and rotation; tickDeath removes them.
        if (this.isDeadOrDying()) {
            return;
        }

        if (!this.withering) {
            if (!this.enAguaQuieta() && ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
                if (++this.landTicks >= WITHER_DELAY_TICKS) {
                    this.withering = true;
                    this.witherTimer = WITHER_TICKS;
                    // Tells clients to start the wither animation; the server only counts down.
                    this.level().broadcastEntityEvent(this, WITHER_EVENT);
                }
            }
        } else {
            if (--this.witherTimer <= 0) {
                // Discard removes it directly without going through the death path.
                this.discard();
                return;
            }
        }

        this.updateRotation();
    }

    @Override
    public void handleEntityEvent(byte eventId) {
        if (eventId == WITHER_EVENT) {
            if (this.level().isClientSide) {
                this.idleAnimationState.stop();
                this.witherAnimationState.start(this.tickCount);
                // Without this countdown the next client tick would stop the wither animation and
                // restart idle.
                this.clientWitherTicks = WITHER_TICKS;
            }
            return;
        }
        super.handleEntityEvent(eventId);
    }

    @Override
    protected void tickDeath() {
        this.deathTime++;
        // Removal happens on the first death tick; the isRemoved check prevents a second
        // broadcast.
        if (this.deathTime >= 1 && !this.level().isClientSide() && !this.isRemoved()) {
            // Partículas de desaparición en el cliente y eliminación inmediata,
            // sin animación de muerte.
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Never despawns by distance, which matches setPersistenceRequired in the constructor.
        return false;
    }

    /** Recentra el nenúfar en el centro del bloque. */
    private void centerOnBlock() {
        // Floor then +0.5 gives the block centre even for negatives: X=-0.3 becomes -0.5.
        double cx = Math.floor(this.getX()) + 0.5D;
        double cz = Math.floor(this.getZ()) + 0.5D;
        if (Math.abs(this.getX() - cx) > 0.01D || Math.abs(this.getZ() - cz) > 0.01D) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    private void updateRotation() {
        if (Float.isNaN(this.targetYaw)) {
            this.targetYaw = this.getYRot();
        }
        if (--this.yawTimer <= 0) {
            // The next target is picked after 40 to 99 ticks.
            this.yawTimer = 40 + this.getRandom().nextInt(60);
            this.targetYaw = this.getRandom().nextFloat() * 360.0F;
        }
        // wrapDegrees takes the short way around; target 350 and yaw 10 give a diff of -20, so
        // this tick turns -8.
        float diff = Mth.wrapDegrees(this.targetYaw - this.getYRot());
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        Item held = player.getItemInHand(hand).getItem();
        EntityType<? extends Entity> tipo = null;
        // The first matching item wins; an unmatched item falls through to the default
        // interaction.
        if (held == ModEntities.GIRASOL_ITEM.get()) {
            tipo = ModEntities.GIRASOL.get();
        } else if (held == ModEntities.LANZAGUISANTES_ITEM.get()) {
            tipo = ModEntities.LANZAGUISANTES.get();
        } else if (held == ModEntities.REPETIDORA_ITEM.get()) {
            tipo = ModEntities.REPETIDORA.get();
        } else if (held == ModEntities.NUEZ_ITEM.get()) {
            tipo = ModEntities.NUEZ.get();
        } else if (held == ModEntities.PETACEREZA_ITEM.get()) {
            tipo = ModEntities.PETACEREZA.get();
        } else if (held == ModEntities.HIELAGUISANTES_ITEM.get()) {
            tipo = ModEntities.HIELAGUISANTES.get();
        } else if (held == ModEntities.BONKCHOI_ITEM.get()) {
            tipo = ModEntities.BONKCHOI.get();
        } else if (held == ModEntities.COLIPODER_ITEM.get()) {
            tipo = ModEntities.COLIPODER.get();
        } else if (held == ModEntities.CARNIVORA_ITEM.get()) {
            tipo = ModEntities.CARNIVORA.get();
        } else if (held == ModEntities.BANANOSAURIO_ITEM.get()) {
            tipo = ModEntities.BANANOSAURIO.get();
        } else if (held == ModEntities.VELOCIRABANO_ITEM.get()) {
            tipo = ModEntities.VELOCIRABANO.get();
        } else if (held == ModEntities.SOMBRA_VERDE_ITEM.get()) {
            tipo = ModEntities.SOMBRA_VERDE.get();
        } else if (held == ModEntities.LIMAPLEURODON_ITEM.get()) {
            tipo = ModEntities.LIMAPLEURODON.get();
        }

        if (tipo == null) {
            return super.mobInteract(player, hand);
        }
        // The client reports success without spawning; the server does the placement.
        if (this.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        Entity plant = tipo.create(this.level());
        // create can return null, and that case is reported as FAIL with no item consumed.
        if (plant == null) {
            return InteractionResult.FAIL;
        }
        if (plant instanceof Mob mob) {
            mob.setPersistenceRequired();
        }

        // La planta se coloca sobre el nenúfar.
        plant.moveTo(this.getX(), this.getY() + TOP_OFFSET, this.getZ(), player.getYRot(), 0.0F);

        // Placement fails if another plant already occupies the box, a block collides, or the
        // level rejects the entity; the item is taken only after all three pass.
        if (ModEntities.hayPlantaEn(this.level(), plant.getBoundingBox())) {
            return InteractionResult.FAIL;
        }
        if (!this.level().noCollision(plant, plant.getBoundingBox())) {
            return InteractionResult.FAIL;
        }
        if (!this.level().addFreshEntity(plant)) {
            return InteractionResult.FAIL;
        }
        // Creative players keep their item.
        if (!player.getAbilities().instabuild) {
            player.getItemInHand(hand).shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean isPushable() {
        return true;
    }

    @Override
    public void push(Entity entity) {
        // Empuje mínimo a la entidad que lo toca.
        if (this.isPassengerOfSameVehicle(entity) || entity.noPhysics || this.noPhysics) {
            return;
        }
        double dirX = entity.getX() - this.getX();
        double dirZ = entity.getZ() - this.getZ();
        // Uses the larger absolute axis offset, not the Euclidean distance. An entity 0.5 east
        // gives sqrt(0.5)≈0.707, dirX≈0.707, scale clamped to 1, and a final push of ≈0.035.
        double dist = Mth.absMax(dirX, dirZ);
        if (dist >= 0.01D) {
            dist = Math.sqrt(dist);
            dirX /= dist;
            dirZ /= dist;
            double scale = 1.0D / dist;
            if (scale > 1.0D) {
                scale = 1.0D;
            }
            dirX *= scale;
            dirZ *= scale;
            dirX *= 0.05D;
            dirZ *= 0.05D;
            if (!entity.isVehicle() && entity.isPushable()) {
                entity.push(dirX, 0.0D, dirZ);
            }
        }
    }

    @Override
    protected void pushEntities() {
        // Scans monsters within 0.3 horizontally, skipping the listed hero types and hypnotised
        // mobs.
        for (Monster m : this.level().getEntitiesOfClass(Monster.class,
                this.getBoundingBox().inflate(0.3D, 0.0D, 0.3D),
                e -> e.isAlive() && !(e instanceof BonkChoiEntity)
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(e))) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // When exactly overlapping, a random direction is chosen; if that is also near zero,
            // the monster is skipped this tick.
            if (dist < 0.01D) {
                dx = this.getRandom().nextDouble() - 0.5D;
                dz = this.getRandom().nextDouble() - 0.5D;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01D) {
                    continue;
                }
            }
            // Pushes the monster 0.4 along the unit direction, then keeps 40% of its horizontal
            // velocity, so it is shoved back and slowed.
            m.push((dx / dist) * 0.4D, 0.0D, (dz / dist) * 0.4D);
            m.setDeltaMovement(m.getDeltaMovement().multiply(0.4D, 1.0D, 0.4D));
        }
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // Estacionario: no se empuja al ser alcanzado.
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Invulnerable mientras tenga una planta o una Petacereza viva encima.
        AABB encima = this.getBoundingBox().expandTowards(0.0D, 2.0D, 0.0D);
        if (ModEntities.hayPlantaEn(this.level(), encima)
                || !this.level().getEntitiesOfClass(PetacerezaEntity.class, encima, e -> e.isAlive()).isEmpty()) {
            return false;
        }
        boolean ok = super.hurt(source, amount);
        // Clears any motion from the hit so the pad does not drift off its block.
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        return ok;
    }
}
