package net.alleza.pvz.entity.heroes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

public class RabanosaurioEntity extends Monster {
    private static final byte ATTACK_EVENT = 4;
    private static final double ATTACK_RANGE = 2.0;
    private static final int ATTACK_ANIMATION_TICKS = 18;
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    private int attackAnimationStartTick = Integer.MIN_VALUE;

    // Estado para el giro lento en su sitio sin objetivo.
    private int yawTimer = 40;
    private float targetYaw = Float.NaN;

    public RabanosaurioEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 50.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 8.0)
                .add(Attributes.FOLLOW_RANGE, 16.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 0.0, false));
        targetSelector.addGoal(1, new EscaneoAggroGoal(this));
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // The reach check is done here, not left to the goal, so a hit only lands within 2 blocks;
        // a false return also skips the attack event and the chance to multiply.
        if (distanceTo(target) > ATTACK_RANGE) return false;
        // The target's motion is saved before the hit so it can be put back right after,
        // cancelling the knockback the base attack applies.
        Vec3 antes = target.getDeltaMovement();
        boolean hit = super.doHurtTarget(target);
        if (hit) {
            // No lo empuja: anula cualquier impulso.
            target.setDeltaMovement(antes);
            // Clearing hurtMarked stops the restored motion from being replaced by a knockback
            // velocity update sent to the client.
            target.hurtMarked = false;
            level().broadcastEntityEvent(this, ATTACK_EVENT);
            // Si el objetivo muere por su ataque, el Rabanosaurio puede multiplicarse (50%).
            if (!level().isClientSide && target instanceof Monster victim
                    && !EscaneoAggroGoal.esPlantaAliada(victim)
                    && !Hipnosis.esHipnotizado(victim)
                    && (victim.getHealth() <= 0.0F || victim.isDeadOrDying())) {
                if (level() instanceof ServerLevel serverLevel
                        && getRandom().nextFloat() < 0.5F) {
                    multiplicarse(serverLevel);
                }
            }
        }
        return hit;
    }

    // Crea un segundo Rabanosaurio en el primer bloque libre alrededor (mismo nivel).
    private void multiplicarse(ServerLevel serverLevel) {
        // The child comes from the VELOCIRABANO type; if the type cannot create an entity, nothing
        // spawns.
        RabanosaurioEntity hijo = ModEntities.VELOCIRABANO.get().create(serverLevel);
        if (hijo == null) return;
        int baseX = (int) Math.floor(getX());
        int baseY = (int) Math.floor(getY());
        int baseZ = (int) Math.floor(getZ());
        int[][] lados = {{1,0},{-1,0},{0,1},{0,-1},{1,1},{1,-1},{-1,1},{-1,-1}};
        // Orden aleatorio para que no siempre salga al mismo lado.
        for (int i = lados.length - 1; i > 0; i--) {
            int j = getRandom().nextInt(i + 1);
            int[] tmp = lados[i]; lados[i] = lados[j]; lados[j] = tmp;
        }
        for (int[] lado : lados) {
            int bx = baseX + lado[0], bz = baseZ + lado[1];
            // A slot is used only if it is air, has a non-air block beneath and is not taken by
            // another entity; if all 8 fail, the child is dropped without spawning.
            if (serverLevel.getBlockState(new BlockPos(bx, baseY, bz)).isAir()
                    && !serverLevel.getBlockState(new BlockPos(bx, baseY - 1, bz)).isAir()
                    && !ModEntities.bloqueOcupado(serverLevel, new BlockPos(bx, baseY, bz))) {
                // The child is placed at the block centre (+0.5), matching centerOnBlock, with a
                // random heading.
                hijo.moveTo(bx + 0.5, baseY, bz + 0.5, getRandom().nextFloat() * 360f, 0f);
                serverLevel.addFreshEntity(hijo);
                return;
            }
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == ATTACK_EVENT) {
            // The start tick is kept so tick() can stop the animation after
            // ATTACK_ANIMATION_TICKS, 18 ticks.
            attackAnimationStartTick = tickCount;
            attackAnimationState.start(tickCount);
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Se centra para no quedarse entre dos bloques.
        centerOnBlock();
        // Si cae al agua, se convierte en sobre.
        if (!level().isClientSide() && isInWater()) {
            ModEntities.convertirEnSobre(this, ModEntities.VELOCIRABANO_ITEM.get());
            return;
        }
        if (!level().isClientSide() && !isDeadOrDying()) {
            updateRotation();
        }
        // Entiende de gravedad: si queda colgado (borde o agujero), cae hasta su hueco.
        if (!ModEntities.apoyada(level(), getX(), getY(), getZ())) {
            Vec3 m = getDeltaMovement();
            double nextY = m.y - 0.08;
            if (nextY < -3.0) nextY = -3.0;
            setDeltaMovement(0, nextY, 0);
            move(MoverType.SELF, getDeltaMovement());
            return;
        }
        // Horizontal and vertical motion is cleared every tick on the ground, so outside pushes do
        // not move it.
        setDeltaMovement(0, 0, 0);
        if (level().isClientSide()) {
            idleAnimationState.animateWhen(!isDeadOrDying(), tickCount);
            deathAnimationState.animateWhen(isDeadOrDying(), tickCount);
            if (attackAnimationState.isStarted()
                    && tickCount - attackAnimationStartTick >= ATTACK_ANIMATION_TICKS) {
                attackAnimationState.stop();
            }
            return;
        }
        if (isDeadOrDying()) return;
    }

    // Se centra en el bloque donde esta (a .5) para no quedarse entre dos bloques.
    private void centerOnBlock() {
        double cx = Math.floor(getX()) + 0.5;
        double cz = Math.floor(getZ()) + 0.5;
        if (Math.abs(getX() - cx) > 0.01 || Math.abs(getZ() - cz) > 0.01) {
            moveTo(cx, getY(), cz, getYRot(), getXRot());
        }
    }

    // Gira lentamente hacia el objetivo en horizontal, con un limite por tick.
    private void updateRotation() {
        LivingEntity target = getTarget();
        if (target != null && target.isAlive()) {
            double dx = target.getX() - getX();
            double dz = target.getZ() - getZ();
            // atan2 gives the angle from the X axis; subtracting 90 degrees turns it into
            // Minecraft yaw, where 0 faces +Z.
            float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
            float diff = Mth.wrapDegrees(want - getYRot());
            // Turning is capped at 10 degrees per tick, so a 180 degree swing takes 18 ticks.
            float turn = Mth.clamp(diff, -10.0F, 10.0F);
            if (turn != 0.0F) {
                float next = getYRot() + turn;
                setYRot(next);
                setYBodyRot(next);
                setYHeadRot(next);
            }
            return;
        }
        // Sin objetivo: cada 2-5 s elige un rumbo al azar y gira despacio hacia el.
        if (Float.isNaN(targetYaw)) targetYaw = getYRot();
        if (--yawTimer <= 0) {
            // 40 to 99 ticks, about 2 to 5 seconds at 20 ticks per second.
            yawTimer = 40 + getRandom().nextInt(60); // 2 a 5 s
            targetYaw = getRandom().nextFloat() * 360.0F;
        }
        float diff = Mth.wrapDegrees(targetYaw - getYRot());
        // Idle turning is slower than tracking, at 8 degrees per tick.
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) {
            float next = getYRot() + turn;
            setYRot(next);
            setYBodyRot(next);
            setYHeadRot(next);
        }
    }

    // Empujable: se puede apartar.
    @Override
    public boolean isPushable() {
        return true;
    }

    // Empuja a otras entidades con el empuje normal, pero muy suave y solo en horizontal.
    @Override
    public void push(Entity entity) {
        if (isPassengerOfSameVehicle(entity) || entity.noPhysics || this.noPhysics) return;
        double dx = entity.getX() - getX(), dz = entity.getZ() - getZ();
        // As in the vanilla push, the larger axis offset is used as the distance rather than the
        // true length.
        double dist = Mth.absMax(dx, dz);
        if (dist < 0.01) return;
        dist = Math.sqrt(dist);
        dx /= dist; dz /= dist;
        // The push gets weaker farther away, but the scale never goes above 1 when very close.
        double scale = 1.0 / dist;
        if (scale > 1.0) scale = 1.0;
        dx *= scale; dz *= scale;
        dx *= 0.05; dz *= 0.05; // muy poco: sin curva, no lo bota por los aires
        if (!entity.isVehicle() && entity.isPushable()) {
            entity.push(dx, 0.0, dz); // plano: la gravedad ya lo placa al suelo
        }
    }

    // Empuja suave a los monstruos cercanos: los aparta en horizontal pero
    // amortigua el impulso para que no los lance de golpe.
    @Override
    protected void pushEntities() {
        // Only a thin 0.3 band to each side, with no vertical growth; its own kind, allied plants
        // and hypnotized monsters are left out.
        for (Monster m : level().getEntitiesOfClass(Monster.class,
                getBoundingBox().inflate(0.3, 0.0, 0.3),
                e -> e.isAlive()
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e))) {
            double dx = m.getX() - getX();
            double dz = m.getZ() - getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Two monsters on the same spot get a random direction instead of dividing by almost
            // zero.
            if (dist < 0.01) {
                dx = getRandom().nextDouble() - 0.5;
                dz = getRandom().nextDouble() - 0.5;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01) continue;
            }
            m.push(dx / dist * 0.4, 0.0, dz / dist * 0.4);
            // Horizontal speed drops to 40% right after the push of 0.4 so the monster slides
            // aside and is not thrown.
            m.setDeltaMovement(m.getDeltaMovement().multiply(0.4, 1.0, 0.4));
        }
    }

    // No retrocede al recibir golpes: insensible al knockback.
    @Override
    public void knockback(double strength, double x, double z) {
        // anulado
    }

    // Tras recibir cualquier daño, se queda quieto.
    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean ok = super.hurt(source, amount);
        // Motion is cleared after the base damage handling, undoing any speed it set.
        setDeltaMovement(0, 0, 0);
        return ok;
    }

}
