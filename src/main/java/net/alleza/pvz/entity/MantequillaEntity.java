/*
 * Butter shot for the corn lobber. A direct hit deals DANO and adds an 80-tick effect, credited to
 * the owner, if the victim survives. Any impact, block or entity, sprays yellow dust and plays a
 * squish sound. The shot lingers TICKS_CHOQUE ticks after the hit so the client can swap the spin
 * animation for the impact one when EVENTO_GOLPE arrives.
 */
package net.alleza.pvz.entity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.effect.MantequillaEffects;
import net.alleza.pvz.entity.animation.MantequillaAnimationAccess;

import org.joml.Vector3f;

public class MantequillaEntity extends LanzamaizProyectil implements MantequillaAnimationAccess {
    public static final float DANO = 10.0F;
    /**
     * A positive count makes the parent broadcast the hit event instead of discarding the shot at
     * once.
     */
    public static final int TICKS_CHOQUE = 9;

    public final AnimationState spinAnimationState = new AnimationState();
    public final AnimationState impactAnimationState = new AnimationState();

    public MantequillaEntity(EntityType<? extends MantequillaEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        // Checking golpeado keeps the spin from restarting after alGolpeCliente has stopped it.
        if (level().isClientSide() && !golpeado) {
            spinAnimationState.startIfStopped(tickCount);
        }
    }

    @Override
    protected int ticksDeGolpe() {
        return TICKS_CHOQUE;
    }

    @Override
    protected void alImpactar(Vec3 punto, LivingEntity victima) {
        if (victima != null) {
            victima.hurt(damageSources().thrown(this, getOwner()), DANO);
            if (victima.isAlive()) {
                // The effect lasts 80 ticks at amplifier 0, with ambient and visible set to false
                // and the icon shown.
                victima.addEffect(new MobEffectInstance(MantequillaEffects.holder(), 80, 0, false, false, true), getOwner());
            }
        }
        // punto is the hit location, so the dust also appears where a block was struck.
        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(new DustParticleOptions(new Vector3f(0.98F, 0.89F, 0.48F), 1.2F),
                    punto.x, punto.y, punto.z, 12, 0.2D, 0.2D, 0.2D, 0.02D);
        }
        playSound(SoundEvents.SLIME_SQUISH_SMALL, 0.8F, 1.2F);
    }

    @Override
    protected void alGolpeCliente() {
        spinAnimationState.stop();
        impactAnimationState.start(tickCount);
    }

    @Override
    public AnimationState getSpinAnimationState() {
        return spinAnimationState;
    }

    @Override
    public AnimationState getImpactAnimationState() {
        return impactAnimationState;
    }
}
