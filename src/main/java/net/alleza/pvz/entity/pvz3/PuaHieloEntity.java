package net.alleza.pvz.entity.pvz3;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

/** Púa de hielo: no se puede tocar ni empujar. Al aparecer daña y ralentiza a los enemigos que
 *  pisen su área, los sigue ralentizando mientras dura y se derrite al acabar su vida. */
public class PuaHieloEntity extends Monster {

    /**
     * Total lifetime in ticks when no quick dissipation is scheduled: 160 ticks, or 8 s at 20
     * ticks per second.
     */
    public static final int VIDA_TICKS = 160;
    /** Duración de la aparición (partículas de nieve en cliente). */
    public static final int APPEAR_TICKS = 11;
    /** Duración del derretido antes del fin de vida. */
    public static final int DESAPARECER_TICKS = 12;
    private static final float DANO_ERUPCION = 10.0F;
    /** Ralentización al pisar (lentitud nivel 2). */
    private static final int CONGELA_TICKS = 100;
    /**
     * Amplifier 1 is slowness level 2, because effect levels count from zero.
     */
    private static final int CONGELA_AMPLIFICADOR = 1;
    /** Tick en que golpea por primera vez su zona. */
    private static final int GOLPE_INICIAL = 2;

    /** Evento de cliente para la disipación rápida. */
    public static final byte DISIPAR_EVENT = 8;
    private static final int DISIPAR_RAPIDA_TICKS = 4;

    // Integer.MIN_VALUE: sin fin de vida programado / aparición aún no iniciada.
    private int finVidaTick = Integer.MIN_VALUE;
    /**
     * Started on the client on the first client tick, since the client does not receive the
     * server's spawn tick.
     */
    public final AnimationState appearAnimationState = new AnimationState();
    /** Derretido: arranca en cliente al final de la vida o con la disipación rápida. */
    public final AnimationState disappearAnimationState = new AnimationState();
    private int appearStartTick = Integer.MIN_VALUE;
    private boolean golpeo;

    public PuaHieloEntity(EntityType<? extends PuaHieloEntity> type, Level level) {
        super(type, level);
        // With no AI the entity keeps ticking, so the falling and hitting below are done by hand
        // in tick().
        this.setNoAi(true);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    /**
     * Allied plants, other ice spikes, hypnotised mobs and allied plants found by the scan are
     * never hit. Entities that are not alive are skipped too.
     */
    private boolean esEnemigo(LivingEntity e) {
        return e.isAlive()
                && !(e instanceof RabanosaurioEntity)
                && !(e instanceof BonkChoiEntity)
                && !(e instanceof BananosaurioEntity)
                && !(e instanceof MataMagicaEntity)
                && !(e instanceof LechugaEntity)
                && !(e instanceof BocaDragonGelidaEntity)
                && !(e instanceof PuaHieloEntity)
                && !Hipnosis.esHipnotizado(e)
                && !EscaneoAggroGoal.esPlantaAliada(e);
    }

    /** El área de la púa, su caja inflada unas décimas. */
    private AABB zonaPisada() {
        // The box grows 0.2 vertically so that an entity standing on top of the spike still
        // overlaps the area.
        return this.getBoundingBox().inflate(0.1D, 0.2D, 0.1D);
    }

    private void congelar(LivingEntity victima, float dano) {
        if (dano > 0.0F) {
            DamageSource fuente = this.damageSources().mobAttack(this);
            victima.hurt(fuente, dano);
        }
        // La ralentización se aplica aunque no haya daño.
        if (victima.isAlive()) {
            victima.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, CONGELA_TICKS, CONGELA_AMPLIFICADOR));
        }
    }

    /** Disipación rápida: programa el fin de vida a unos ticks y anima el derretido en cliente.
     *  Si ya tenía un fin programado, no hace nada. */
    public void disiparRapida() {
        if (this.level().isClientSide() || this.isDeadOrDying()) return;
        // Only the first call sets an end. A second call neither extends nor shortens the
        // remaining life.
        if (this.finVidaTick == Integer.MIN_VALUE) {
            // The spike ends 4 ticks after this call. Example: called at tick 50, it is discarded
            // at tick 54.
            this.finVidaTick = this.tickCount + DISIPAR_RAPIDA_TICKS;
            // The server does not run the melt animation itself. This event tells the clients to
            // start it at once.
            this.level().broadcastEntityEvent(this, DISIPAR_EVENT);
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == DISIPAR_EVENT) {
            // This can start the melt before tick 148. The check in tick() then leaves it alone
            // because it is already started.
            this.disappearAnimationState.start(this.tickCount);
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            if (this.appearStartTick == Integer.MIN_VALUE) {
                this.appearStartTick = this.tickCount;
                this.appearAnimationState.start(this.tickCount);
            }
            // The melt starts on the client at tick 160 - 12 = 148, so it finishes as the default
            // lifetime ends. A quick dissipation does not move this threshold.
            boolean derretido = this.tickCount >= VIDA_TICKS - DESAPARECER_TICKS;
            if (derretido && !this.disappearAnimationState.isStarted()) {
                this.disappearAnimationState.start(this.tickCount);
            }
            // Nieve mientras aparece
            if (this.tickCount < APPEAR_TICKS && this.tickCount % 2 == 0) {
                this.level().addParticle(ParticleTypes.SNOWFLAKE, this.getX(), this.getY() + 0.3D,
                        this.getZ(), 0.0D, 0.03D, 0.0D);
            }
        }
        // Everything below runs on the server only: movement, damage, slowness and removal.
        if (this.level().isClientSide()) return;

        // cae si no está apoyada; si lo está, se queda quieta
        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 m = this.getDeltaMovement();
            // Gravity adds 0.08 per tick and the fall speed is capped at 3 blocks per tick.
            // Horizontal motion is always zeroed.
            double nextY = m.y - 0.08D;
            if (nextY < -3.0D) nextY = -3.0D;
            this.setDeltaMovement(0.0D, nextY, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else {
            // Motion is cleared while supported, so leftover fall speed cannot carry over once the
            // spike lands.
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        }

        // el golpe inicial (una sola vez)
        if (!this.golpeo && this.tickCount >= GOLPE_INICIAL) {
            this.golpeo = true;
            // golpe de entrada: duele y congela
            for (LivingEntity victima : this.level().getEntitiesOfClass(LivingEntity.class, this.zonaPisada(), this::esEnemigo)) {
                this.congelar(victima, DANO_ERUPCION);
            }
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.SNOWFLAKE, this.getX(), this.getY() + 0.4D,
                        this.getZ(), 10, 0.3D, 0.1D, 0.3D, 0.01D);
                this.level().playSound(null, this.blockPosition(), SoundEvents.GLASS_PLACE,
                        SoundSource.BLOCKS, 0.7F, 0.8F);
            }
        }

        // mientras dura, quien la pise queda ralentizado (cada 0.5 s)
        if (!this.isDeadOrDying() && this.tickCount % 10 == 0) {
            for (LivingEntity victima : this.level().getEntitiesOfClass(LivingEntity.class, this.zonaPisada(), this::esEnemigo)) {
                this.congelar(victima, 0.0F);
            }
        }

        // The scheduled end takes priority when one is set. Otherwise the spike lasts VIDA_TICKS.
        if (this.tickCount >= (this.finVidaTick == Integer.MIN_VALUE ? VIDA_TICKS : this.finVidaTick)) {
            this.discard();
        }
    }

    @Override
    public boolean isPushable() { return false; }

    @Override
    public void push(Entity entity) { }

    @Override
    public boolean canBeCollidedWith() { return false; }

    @Override
    public boolean isPickable() { return false; }

    /**
     * Together with the overrides above, this stops the spike from being pushed, collided with or
     * targeted by clicks.
     */
    @Override
    public boolean canCollideWith(Entity otro) { return false; }

    // Sin retroceso
    @Override
    public void knockback(double pStrength, double pX, double pZ) {
    }

    // Sigue quieta aunque reciba daño
    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean ok = super.hurt(source, amount);
        // Motion is cleared after the base hurt logic, so any movement that hit caused is
        // discarded.
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        return ok;
    }
}
