package net.alleza.pvz.entity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

/**
 * Cáscara de plátano desechable: cae hasta apoyarse en el suelo, ahí se queda quieta y el
 * primer zombi que la pisa resbala (se le empuja y se le aplica una fuerte ralentización),
 * tras lo cual desaparece. Nadie puede empujarla ni agredirla.
 */
public class CascaraBananaEntity extends PathfinderMob {

    /** Duración del aturdimiento aplicado al zombi que resbala. */
    private static final int STUN_TICKS = 30;
    /** Nivel alto de ralentización = cuasi inmovilidad durante el aturdimiento. */
    private static final int STUN_AMPLIFIER = 6;
    /** Velocidad con la que el zombi sale "resbalado" lejos de la cáscara. */
    private static final double PUSH_STRENGTH = 1.2;
    /** Pasados estos ticks apoyada sin que nadie la pise se retira sola. */
    private static final int MAX_AGE_TICKS = 1200;

    private int ageTicks;

    public CascaraBananaEntity(EntityType<? extends CascaraBananaEntity> entityType, Level level) {
        super(entityType, level);
        // With no AI the mob skips its own movement and gravity, which is why tick() moves it by
        // hand.
        setNoAi(true);
        setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Sin AI de movimiento: cae sola y se queda donde se apoya.
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 1.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            // En el aire: gravedad aplicada a mano.
            Vec3 m = this.getDeltaMovement();
            // Vanilla-like gravity of 0.08 per tick, capped at a fall speed of 3 blocks per tick,
            // plus 0.98 horizontal drag.
            double nextY = m.y - 0.08D;
            if (nextY < -3.0D) nextY = -3.0D;
            this.setDeltaMovement(m.x * 0.98D, nextY, m.z * 0.98D);
            this.move(MoverType.SELF, this.getDeltaMovement());
            // While falling it neither trips anyone nor ages, so the MAX_AGE_TICKS timer only
            // counts ticks spent resting on the ground.
            return;
        }

        // Apoyada: inmóvil y comprobando a quién le resbala.
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        // A slightly enlarged box catches feet that brush the edge of the peel without standing
        // fully on it.
        AABB zona = this.getBoundingBox().inflate(0.15D, 0.1D, 0.15D);
        // Allied hero plants, hypnotised monsters and the player's own side are never tripped,
        // even when they are Monster instances.
        List<Monster> victimas = this.level().getEntitiesOfClass(Monster.class, zona,
                e -> e.isAlive()
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e));
        if (!victimas.isEmpty()) {
            // Only the first match in the list trips; the peel is used up after one victim.
            resbalar(victimas.get(0));
            this.discard(); // La cáscara se gasta al resbalar a un zombi.
            return;
        }

        if (++ageTicks >= MAX_AGE_TICKS) {
            this.discard();
        }
    }

    /** El zombi resbala: sale empujado lejos de la cáscara y queda aturdido en el suelo. */
    private void resbalar(Monster victima) {
        Vec3 marcha = victima.getDeltaMovement();
        // The push goes against the victim's current velocity, so a walker is thrown back the way
        // it came.
        double dx = -marcha.x;
        double dz = -marcha.z;
        double largo = Math.sqrt(dx * dx + dz * dz);
        if (largo < 0.05D) {
            // Iba casi quieto: sale despedido desde debajo de la cáscara.
            dx = victima.getX() - this.getX();
            dz = victima.getZ() - this.getZ();
            largo = Math.sqrt(dx * dx + dz * dz);
            // When the victim stands right on the peel's centre a random direction avoids dividing
            // by zero. The random vector's length can still be tiny, but with two random
            // components it is almost never zero.
            if (largo < 0.01D) {
                dx = this.getRandom().nextDouble() - 0.5D;
                dz = this.getRandom().nextDouble() - 0.5D;
                largo = Math.sqrt(dx * dx + dz * dz);
            }
        }
        // After normalising, the horizontal push always has strength PUSH_STRENGTH whatever the
        // starting vector was.
        dx /= largo;
        dz /= largo;
        victima.push(dx * PUSH_STRENGTH, 0.15D, dz * PUSH_STRENGTH);
        // Slowness 7 (amplifier 6) for 30 ticks leaves the mob nearly frozen for 1.5 seconds.
        victima.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, STUN_TICKS, STUN_AMPLIFIER));
    }

    // --- Inmune a colisiones y agresiones: nada puede empujar ni destruir la cáscara ---

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void push(net.minecraft.world.entity.Entity entity) {
        // Nadie empuja la cáscara.
    }

    @Override
    protected void pushEntities() {
        // No empuja a nadie.
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // Sin retroceso.
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean canBeHitByProjectile() {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Ground age is saved so a reloaded peel does not restart its 1200-tick lifetime.
        tag.putInt("AgeTicks", ageTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.ageTicks = tag.getInt("AgeTicks");
    }
}
