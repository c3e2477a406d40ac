/*
 * Corn-kernel projectile built on LanzamaizProyectil. Its alImpactar override deals 5 damage
 * attributed to the thrower to any entity hit. On the server it also sends 8 yellow dust particles
 * at the impact point, and it plays an arrow-hit sound. On the client, tick starts the spin
 * animation for as long as the parent's golpeado flag is false.
 */
package net.alleza.pvz.entity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.animation.GranoMaizAnimationAccess;

import org.joml.Vector3f;

/**
 * Grano de maíz lanzado: daña a la víctima al impactar y suelta partículas amarillas.
 * Gira mientras vuela.
 */
public class GranoMaizEntity extends LanzamaizProyectil implements GranoMaizAnimationAccess {

    public static final float DANO = 5.0f;

    public final AnimationState spinAnimationState = new AnimationState();

    public GranoMaizEntity(EntityType<? extends GranoMaizEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        // startIfStopped does not restart an animation that is already running. Checking golpeado
        // stops a kernel that has already hit from starting the spin again.
        if (this.level().isClientSide() && !this.golpeado) {
            spinAnimationState.startIfStopped(this.tickCount);
        }
    }

    @Override
    protected void alImpactar(Vec3 punto, LivingEntity victima) {
        // When victima is null, only the particles and the sound happen.
        if (victima != null) {
            victima.hurt(this.damageSources().thrown(this, this.getOwner()), DANO);
        }
        // Partículas de impacto (amarillo)
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    new DustParticleOptions(new Vector3f(0.95f, 0.82f, 0.23f), 1.0f),
                    punto.x, punto.y, punto.z, 8, 0.15, 0.15, 0.15, 0.02);
        }
        this.playSound(SoundEvents.ARROW_HIT, 0.5F, 1.4F);
    }

    @Override
    public AnimationState getSpinAnimationState() {
        return spinAnimationState;
    }
}
