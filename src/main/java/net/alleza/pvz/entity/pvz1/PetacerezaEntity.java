/*
 * A stationary, gravity-free, invulnerable entity that counts down a short fuse and then damages
 * nearby hostile creatures and removes itself. Each server tick does all the work in tick(): in
 * water it turns into its item, otherwise it advances the synced FUSE_AGE counter, plays the
 * priming sound and smoke, and calls detonate() when the counter reaches FUSE_TICKS. Because
 * FUSE_AGE is synced, the client reads it through getFuseProgress() for rendering. The counter is
 * saved as "FuseAge" and clamped on load, and the detonated flag stops a second explosion in the
 * tick before discard takes effect.
 */
package net.alleza.pvz.entity.pvz1;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Petacereza (PvZ original). Entidad inmóvil que explota tras un breve fuse
 * dañando a los enemigos en un radio de 1.5 bloques.
 *
 * <p>Las partículas de explosión están protegidas por {@link #PARTICLES_ENABLED}.
 * Pon a {@code false} para desactivarlas.</p>
 */
public final class PetacerezaEntity extends Entity {

    /**
     * Counted in server ticks; with one increment per tick, detonation happens on the 30th tick,
     * the one whose stored age was 29.
     */
    public static final int FUSE_TICKS = 30;
    public static final double EXPLOSION_RADIUS = 1.5D;
    public static final float EXPLOSION_DAMAGE = 180.0F;
    public static final boolean PARTICLES_ENABLED = true;

    /**
     * Synced so the client renderer can show fuse progress without running the countdown itself.
     */
    private static final EntityDataAccessor<Integer> FUSE_AGE =
            SynchedEntityData.defineId(PetacerezaEntity.class, EntityDataSerializers.INT);

    /**
     * Not saved: it only guards the short window between detonate() and removal.
     */
    private boolean detonated;

    public PetacerezaEntity(EntityType<? extends PetacerezaEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.setInvulnerable(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FUSE_AGE, 0);
    }

    @Override
    public void tick() {
        super.tick();
        // Velocity is cleared every tick so that pushes or knockback never move it.
        this.setDeltaMovement(Vec3.ZERO);
        // Only the server advances the fuse; clients see the new age through entity data sync.
        if (!(this.level() instanceof ServerLevel server) || this.detonated) {
            return;
        }
        // Checked before the fuse advances, so a cherry in water never explodes and is turned into
        // its item instead.
        if (this.isInWater()) {
            net.alleza.pvz.entity.ModEntities.convertirEnSobre(this, net.alleza.pvz.entity.ModEntities.PETACEREZA_ITEM.get());
            return;
        }
        int age = this.entityData.get(FUSE_AGE);
        // Age 0 only occurs on the first counted tick, or after loading a saved age of 0.
        if (age == 0) {
            server.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 0.7F, 1.25F);
        }
        this.entityData.set(FUSE_AGE, age + 1);
        // Example: stored age 29 becomes 30, and 30 >= 30 detonates. Smoke appears at ages 0, 4,
        // …, 28, which makes eight puffs before the blast.
        if (age + 1 >= FUSE_TICKS) {
            this.detonate(server);
        } else if (PARTICLES_ENABLED && age % 4 == 0) {
            // Humo sutil mientras se enciende la mecha.
            server.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + 1.8D,
                    this.getZ(), 1, 0.06, 0.04, 0.06, 0.01);
        }
    }

    /** Progreso del fuse (0 al encender, 1 justo antes de detonar), para el render. */
    public float getFuseProgress(float partialTick) {
        // Example: age 15 with partialTick 0.5 gives 15.5 / 30 ≈ 0.52. The clamp keeps the value
        // in 0 to 1 even after the fuse has ended.
        return Mth.clamp((this.entityData.get(FUSE_AGE) + partialTick) / (float) FUSE_TICKS,
                0.0F, 1.0F);
    }

    private void detonate(ServerLevel server) {
        if (this.detonated || this.isRemoved()) {
            return;
        }
        this.detonated = true;
        // Distances are measured from half a block above the feet.
        Vec3 center = this.position().add(0.0D, 0.5D, 0.0D);
        double radiusSquared = EXPLOSION_RADIUS * EXPLOSION_RADIUS;

        // The inflated box is only a coarse pre-filter. Targets must be alive, implement Enemy,
        // not be one of the excluded hero types, not be hypnotized, and not count as an allied
        // plant.
        for (LivingEntity target : server.getEntitiesOfClass(
                LivingEntity.class,
                this.getBoundingBox().inflate(EXPLOSION_RADIUS),
                entity -> entity.isAlive()
                        && entity instanceof net.minecraft.world.entity.monster.Enemy
                        && !(entity instanceof net.alleza.pvz.entity.heroes.RabanosaurioEntity)
                        && !(entity instanceof net.alleza.pvz.entity.heroes.BananosaurioEntity)
                        && !(entity instanceof net.alleza.pvz.entity.heroes.MataMagicaEntity)
                        && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(entity)
                        && !net.alleza.pvz.entity.EscaneoAggroGoal.esPlantaAliada(entity))) {
            // Distancia desde el centro de la petacereza (círculo de 1.5).
            double distSqr = target.getBoundingBox().getCenter().distanceToSqr(center);
            // The distance is measured in 3D to the target's box center. Example: 1.2 blocks away
            // horizontally and 1.0 vertically gives 1.44 + 1.0 = 2.44 > 2.25, so that target is
            // skipped.
            if (distSqr > radiusSquared) {
                continue;
            }
            // Every target in range takes the full 180 damage, with no falloff over distance. This
            // entity is both the direct and the causing source.
            target.hurt(this.damageSources().explosion(this, this), EXPLOSION_DAMAGE);
        }

        // The pitch varies randomly between 0.85 and 1.0.
        server.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 1.8F,
                0.85F + this.random.nextFloat() * 0.15F);
        if (PARTICLES_ENABLED) {
            // Explosión grande de vanilla + llamaradas en anillo a 1.5 bloques.
            server.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y, center.z,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
            server.sendParticles(ParticleTypes.POOF, center.x, center.y, center.z,
                    55, 1.8D, 0.6D, 1.8D, 0.2D);
            // 32 flames spaced 11.25° apart trace the 1.5-block damage radius at center height.
            for (int i = 0; i < 32; i++) {
                double angle = i * Math.PI * 2.0D / 32.0D;
                server.sendParticles(ParticleTypes.FLAME,
                        center.x + Math.cos(angle) * EXPLOSION_RADIUS, center.y,
                        center.z + Math.sin(angle) * EXPLOSION_RADIUS,
                        1, 0.0D, 0.1D, 0.0D, 0.015D);
            }
        }
        // The entity is removed only after the damage and effects have been sent.
        this.discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("FuseAge", this.entityData.get(FUSE_AGE));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Out-of-range saves are clamped. A value at or above 30 detonates on the first tick after
        // loading, and a negative value restarts the fuse with its sound.
        this.entityData.set(FUSE_AGE, Mth.clamp(tag.getInt("FuseAge"), 0, FUSE_TICKS));
    }

    @Override
    public boolean isPickable() {
        // Lets the crosshair and interaction rays hit it.
        return true;
    }

}
