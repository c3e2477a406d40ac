/*
 * Keeps a stationary 70-health plant mob on the centre of its block, dropping it by hand when
 * ModEntities.apoyada reports no support and turning it into an item through
 * ModEntities.convertirEnSobre once it touches water. On the server, hurt broadcasts HURT_EVENT.
 * On the client, handleEntityEvent starts the hurt animation from that event, and tick ends it
 * after HURT_ANIMATION_TICKS. Tick also picks exactly one of the spawn, idle or death animations.
 * pushEntities shoves nearby hostile monsters out of its bounding box, and knockback and hurt
 * remove any impulse so the plant keeps its block.
 */
package net.alleza.pvz.entity.pvz1;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.ModEntities;

public class NuezEntity extends PathfinderMob {
    /**
     * Entity event id sent by hurt and consumed by handleEntityEvent; it is never passed to the
     * superclass.
     */
    public static final byte HURT_EVENT = 6;

    private static final int HURT_ANIMATION_TICKS = 10;
    private static final int SPAWN_ANIMATION_TICKS = 12;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState hurtAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();
    public final AnimationState spawnAnimationState = new AnimationState();
    /**
     * Client tick of the last hurt event. The MIN_VALUE start keeps tickCount minus it from
     * mattering before any hit is received.
     */
    private int hurtAnimationStartTick = Integer.MIN_VALUE;
    private int yawTimer = 40;
    /**
     * NaN marks that no target has been chosen yet; the first updateRotation call replaces it with
     * the current yaw so the plant does not spin on spawn.
     */
    private float targetYaw = Float.NaN;

    public NuezEntity(EntityType<? extends NuezEntity> entityType, Level level) {
        super(entityType, level);
        // With AI disabled, falling is applied explicitly in tick.
        setNoAi(true);
        setNoGravity(false);
        setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Planta estática sin IA clásica.
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 70.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    @Override
    public void tick() {
        super.tick();

        // The client only drives animations and returns early. Centering, falling and water
        // conversion happen on the server.
        if (level().isClientSide) {
            if (isDeadOrDying()) {
                idleAnimationState.stop();
                hurtAnimationState.stop();
                spawnAnimationState.stop();
                deathAnimationState.startIfStopped(tickCount);
            } else if (tickCount < SPAWN_ANIMATION_TICKS) {
                spawnAnimationState.startIfStopped(tickCount);
            } else {
                spawnAnimationState.stop();
                deathAnimationState.stop();
                idleAnimationState.startIfStopped(tickCount);
                // Hurt plays on top of idle and is stopped 10 ticks after the event. For example,
                // a hit at tick 100 stops the animation at tick 110.
                if (hurtAnimationState.isStarted() && tickCount - hurtAnimationStartTick >= HURT_ANIMATION_TICKS) {
                    hurtAnimationState.stop();
                }
            }
            return;
        }

        // La nuez se mantiene centrada en su bloque.
        centerOnBlock();
        // Conversion returns immediately because the entity is replaced and no longer needs
        // gravity or rotation.
        if (!level().isClientSide && isInWater()) {
            ModEntities.convertirEnSobre(this, ModEntities.NUEZ_ITEM.get());
            return;
        }
        if (!ModEntities.apoyada(level(), getX(), getY(), getZ())) {
            Vec3 m = getDeltaMovement();
            // Adds 0.08 of downward speed each unsupported tick, capped at 3.0 blocks per tick.
            // Horizontal motion is zeroed so the fall stays in the centred column.
            double nextY = m.y - 0.08;
            if (nextY < -3.0) nextY = -3.0;
            setDeltaMovement(0.0, nextY, 0.0);
            move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
        } else {
            setDeltaMovement(0.0, 0.0, 0.0);
        }

        // Dying plants still fall but stop turning.
        if (isDeadOrDying()) return;

        // Pequeña rotación idle lenta, sin modificar el modelo por código.
        updateRotation();
    }

    /* Etapa de daño según su vida: 0 sana, 1 agrietada, 2 más dañada, 3 crítica. */
    public int estadoDanio() {
        // Thresholds split the 70 maximum health into bands. For example, 40 health is above 32
        // but not above 48, so the stage is 1; exactly 16 or less gives 3.
        float hp = getHealth();
        if (hp > 48.0F) return 0;
        if (hp > 32.0F) return 1;
        if (hp > 16.0F) return 2;
        return 3;
    }

    private void centerOnBlock() {
        // Snaps X and Z to the middle of the block containing them. For example, X = 3.7 becomes
        // 3.5 and X = -2.3 becomes -2.5, because floor rounds toward negative infinity. The 0.01
        // tolerance avoids calling moveTo every tick.
        double cx = Math.floor(getX()) + 0.5;
        double cz = Math.floor(getZ()) + 0.5;
        if (Math.abs(getX() - cx) > 0.01 || Math.abs(getZ() - cz) > 0.01) {
            moveTo(cx, getY(), cz, getYRot(), getXRot());
        }
    }

    private void updateRotation() {
        if (Float.isNaN(targetYaw)) targetYaw = getYRot();
        // The timer counts down each tick. When it runs out, a new random heading is chosen and
        // the next change comes after 40 to 99 ticks.
        if (--yawTimer <= 0) {
            yawTimer = 40 + getRandom().nextInt(60);
            targetYaw = getRandom().nextFloat() * 360.0F;
        }

        // wrapDegrees picks the shorter way round, and the turn is limited to 8 degrees per tick.
        // For example, yaw 350 with target 10 gives diff 20, so the plant turns +8 to 358.
        float diff = Mth.wrapDegrees(targetYaw - getYRot());
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) {
            float next = getYRot() + turn;
            setYRot(next);
            setYBodyRot(next);
            setYHeadRot(next);
        }
    }

    @Override
    public void handleEntityEvent(byte eventId) {
        if (eventId == HURT_EVENT) {
            if (level().isClientSide) {
                hurtAnimationStartTick = tickCount;
                hurtAnimationState.start(tickCount);
            }
            return;
        }
        super.handleEntityEvent(eventId);
    }

    @Override
    public boolean isPushable() { return true; }

    @Override
    public void push(net.minecraft.world.entity.Entity entity) {
        // Only the other entity is moved; this plant never applies a push to itself.
        if (!this.isPassengerOfSameVehicle(entity)) {
            if (!entity.noPhysics && !this.noPhysics) {
                double dx = entity.getX() - this.getX();
                double dz = entity.getZ() - this.getZ();
                // Uses the larger axis offset as the distance. For dx 0.5 and dz 0.2, dist is 0.5
                // and its root is about 0.707, giving about (0.707, 0.283). The scale of 1.414 is
                // capped at 1, and times 0.05 that gives roughly (0.035, 0.014).
                double dist = net.minecraft.util.Mth.absMax(dx, dz);
                if (dist >= 0.01D) {
                    dist = Math.sqrt(dist);
                    dx /= dist;
                    dz /= dist;
                    double scale = 1.0D / dist;
                    if (scale > 1.0D) scale = 1.0D;
                    dx *= scale;
                    dz *= scale;
                    dx *= 0.05D;
                    dz *= 0.05D;
                    if (!entity.isVehicle() && entity.isPushable()) entity.push(dx, 0.0D, dz);
                }
            }
        }
    }

    @Override
    protected void pushEntities() {
        // Collects living monsters within 0.3 blocks horizontally of the box. It skips the three
        // listed hero classes and any monster for which Hipnosis.esHipnotizado or
        // EscaneoAggroGoal.esPlantaAliada is true.
        java.util.List<net.minecraft.world.entity.monster.Monster> bloqueadores =
                this.level().getEntitiesOfClass(net.minecraft.world.entity.monster.Monster.class,
                        this.getBoundingBox().inflate(0.3, 0.0, 0.3),
                        e -> e.isAlive() && !(e instanceof net.alleza.pvz.entity.heroes.RabanosaurioEntity)
                                && !(e instanceof net.alleza.pvz.entity.heroes.BananosaurioEntity)
                                && !(e instanceof net.alleza.pvz.entity.heroes.MataMagicaEntity)
                                && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(e)
                                && !net.alleza.pvz.entity.EscaneoAggroGoal.esPlantaAliada(e));
        for (net.minecraft.world.entity.monster.Monster m : bloqueadores) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // When the centres coincide there is no direction, so a random one in [-0.5, 0.5) on
            // each axis is tried. If that is also too short, the monster is left for the next
            // tick.
            if (dist < 0.01) {
                dx = getRandom().nextDouble() - 0.5;
                dz = getRandom().nextDouble() - 0.5;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01) continue;
            }
            // Pushes 0.4 blocks outward, then keeps only 40% of the monster's horizontal speed so
            // it cannot walk straight back through the plant.
            m.push((dx / dist) * 0.4, 0.0, (dz / dist) * 0.4);
            m.setDeltaMovement(m.getDeltaMovement().multiply(0.4, 1.0, 0.4));
        }
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // La nuez no recibe retroceso, para que no pueda ser empujada hacia otro bloque.
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Motion is cleared after the superclass applies damage, whatever the outcome.
        boolean ok = super.hurt(source, amount);
        // Anula el impulso del impacto aunque no pase por knockback.
        setDeltaMovement(0.0, 0.0, 0.0);
        // The hurt animation is only signalled for accepted damage that does not kill, because
        // tick shows the death animation instead.
        if (ok && !level().isClientSide && !isDeadOrDying()) {
            level().broadcastEntityEvent(this, HURT_EVENT);
        }
        return ok;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
    }
}
