package net.alleza.pvz.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Guisante de hielo: idéntico al guisante normal pero al impactar ralentiza
 * al zombi y deja una estela de copos de nieve.
 */
public class GuisanteHieloEntity extends GuisanteEntity {

    public GuisanteHieloEntity(EntityType<? extends GuisanteEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void alImpactar(Monster victima) {
        // Congela: ralentización fuerte (slowness II) durante varios segundos.
        victima.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
    }

    @Override
    public void tick() {
        super.tick();
        // Estela de copos de nieve mientras vuela (solo cliente).
        if (this.level().isClientSide) {
            this.level().addParticle(ParticleTypes.SNOWFLAKE, this.getX(),
                    this.getY() + this.getBbHeight() / 2.0D, this.getZ(), 0.0D, 0.02D, 0.0D);
        }
    }
}
