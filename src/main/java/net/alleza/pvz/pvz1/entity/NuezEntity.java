package net.alleza.pvz.pvz1.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;

/**
 * Nuez (Wall-nut): planta defensiva estacionaria de mucha vida.
 *
 * No ataca; hace de muro que aparta y frena a los monstruos cercanos.
 * En agua se convierte de nuevo en su sobre.
 *
 * Su estado de daño (0 a 3) se deriva de la vida actual en
 * {@link #estadoDanio()}, sin NBT ni temporizadores.
 */
public class NuezEntity extends PathfinderMob {

    /** Duración de la animación de golpe en ticks. */
    private static final int HURT_ANIMATION_TICKS = 10;
    /** Duración de la animación de aparición en ticks. */
    private static final int SPAWN_ANIMATION_TICKS = 12;

    /** Animación de reposo. */
    public final AnimationState idleAnimationState = new AnimationState();
    /** Evento cliente: la nuez recibió un golpe. */
    public static final byte HURT_EVENT = 6;
    /** Reproducción única de "al ser golpeado". */
    public final AnimationState hurtAnimationState = new AnimationState();
    /** Animación de muerte. */
    public final AnimationState deathAnimationState = new AnimationState();
    /** Animación de aparición. */
    public final AnimationState spawnAnimationState = new AnimationState();
    /** Tick en que empezó la animación de golpe (solo cliente). */
    private int hurtAnimationStartTick = Integer.MIN_VALUE;

    /** Control del giro aleatorio del cuerpo. */
    private int yawTimer = 40;
    /**
     * NaN marks an unset target; the first rotation update seeds it from the current yaw.
     */
    private float targetYaw = Float.NaN;

    public NuezEntity(EntityType<? extends NuezEntity> entityType, Level level) {
        super(entityType, level);
        // With AI off, all movement is applied manually in tick().
        this.setNoAi(true);
        this.setNoGravity(false);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Sin IA: estacionaria.
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 70.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    @Override
    public void tick() {
        super.tick();

        // The client only picks animations; death takes priority over spawn, and spawn over idle.
        if (this.level().isClientSide) {
            if (this.isDeadOrDying()) {
                this.idleAnimationState.stop();
                this.hurtAnimationState.stop();
                this.spawnAnimationState.stop();
                this.deathAnimationState.startIfStopped(this.tickCount);
            } else if (this.tickCount < SPAWN_ANIMATION_TICKS) {
                this.spawnAnimationState.startIfStopped(this.tickCount);
            } else {
                this.spawnAnimationState.stop();
                this.deathAnimationState.stop();
                this.idleAnimationState.startIfStopped(this.tickCount);
                // Hurt animation ends HURT_ANIMATION_TICKS after the tick recorded when the hurt
                // event arrived.
                if (this.hurtAnimationState.isStarted()
                        && this.tickCount - hurtAnimationStartTick >= HURT_ANIMATION_TICKS) {
                    this.hurtAnimationState.stop();
                }
            }
            return;
        }

        // Centering runs before the water check, so it tests the centred position.
        this.centerOnBlock();

        // En agua se convierte de nuevo en su sobre.
        if (!this.level().isClientSide && this.isInWater()) {
            // Replaced by its item while in any water, before gravity or rotation run this tick.
            ModEntities.convertirEnSobre(this, ModEntities.NUEZ_ITEM.get());
            return;
        }

        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 m = this.getDeltaMovement();
            double nextY = m.y - 0.08D; // caída suave hasta el suelo
            if (nextY < -3.0D) {
                nextY = -3.0D; // límite de velocidad de caída
            }
            this.setDeltaMovement(0.0D, nextY, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else {
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        }

        // A dying nut keeps falling but stops turning.
        if (this.isDeadOrDying()) {
            return;
        }

        this.updateRotation();
    }

    /**
     * Estado de daño actual (0 intacta … 3 casi rota), derivado de la vida.
     *
     *   > 48  → 0
     *   > 32  → 1
     *   > 16  → 2
     *   resto → 3
     */
    public int estadoDanio() {
        // With 70 max health: 70 to 48.1 gives 0, 48 to 32.1 gives 1, 32 to 16.1 gives 2, 16 or
        // less gives 3.
        float hp = this.getHealth();
        if (hp > 48.0F) {
            return 0;
        }
        if (hp > 32.0F) {
            return 1;
        }
        if (hp > 16.0F) {
            return 2;
        }
        return 3;
    }

    /** Recentra la nuez en el centro del bloque. */
    private void centerOnBlock() {
        // Snaps to the block centre, e.g. X 3.9 becomes 3.5 and X -1.2 becomes -1.5.
        double cx = Math.floor(this.getX()) + 0.5D;
        double cz = Math.floor(this.getZ()) + 0.5D;
        if (Math.abs(this.getX() - cx) > 0.01D || Math.abs(this.getZ() - cz) > 0.01D) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    /** Giro lento y aleatorio del cuerpo, solo decorativo. */
    private void updateRotation() {
        if (Float.isNaN(this.targetYaw)) {
            this.targetYaw = this.getYRot();
        }
        if (--this.yawTimer <= 0) {
            // Entre 2 y 5 segundos hasta el siguiente giro.
            this.yawTimer = 40 + this.getRandom().nextInt(60);
            this.targetYaw = this.getRandom().nextFloat() * 360.0F;
        }
        float diff = Mth.wrapDegrees(this.targetYaw - this.getYRot());
        // At most 8 degrees per tick along the shortest path, so a 180 degree turn takes about 23
        // ticks.
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
    }

    @Override
    public void handleEntityEvent(byte eventId) {
        if (eventId == HURT_EVENT) {
            if (this.level().isClientSide) {
                // The start tick is stored so tick() can stop the hurt animation after its fixed
                // length.
                this.hurtAnimationStartTick = this.tickCount;
                this.hurtAnimationState.start(this.tickCount);
            }
            return;
        }
        super.handleEntityEvent(eventId);
    }

    // ---------------- Mecánica de muro ----------------

    @Override
    public boolean isPushable() {
        return true;
    }

    @Override
    public void push(Entity entity) {
        // Empuje mínimo a la entidad que la toca.
        if (this.isPassengerOfSameVehicle(entity) || entity.noPhysics || this.noPhysics) {
            return;
        }

        double dirX = entity.getX() - this.getX();
        double dirZ = entity.getZ() - this.getZ();
        // Mth.absMax uses the larger axis distance rather than the Euclidean one, then scales the
        // push down to 0.05.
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
        // Aparta a los monstruos cercanos y frena su avance horizontal.
        for (Monster m : this.level().getEntitiesOfClass(Monster.class,
                this.getBoundingBox().inflate(0.3D, 0.0D, 0.3D),
                e -> e.isAlive()
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(e))) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Monsters on the exact centre get a random push direction; if even that is near zero
            // they are skipped this tick.
            if (dist < 0.01D) {
                // Centrado exacto: dirección aleatoria para no quedar bloqueado.
                dx = this.getRandom().nextDouble() - 0.5D;
                dz = this.getRandom().nextDouble() - 0.5D;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01D) {
                    continue;
                }
            }
            m.push((dx / dist) * 0.4D, 0.0D, (dz / dist) * 0.4D);
            // Slows the monster's horizontal speed to 40% while it touches the wall.
            m.setDeltaMovement(m.getDeltaMovement().multiply(0.4D, 1.0D, 0.4D));
        }
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // Estacionaria: no se empuja al ser alcanzada.
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean ok = super.hurt(source, amount);
        // Cancels any motion applied by the hit so the nut stays put.
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        // Hurt animation is only sent for hits that landed and did not kill; dying uses the death
        // animation instead.
        if (ok && !this.level().isClientSide && !this.isDeadOrDying()) {
            this.level().broadcastEntityEvent(this, HURT_EVENT);
        }
        return ok;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
    }
}
