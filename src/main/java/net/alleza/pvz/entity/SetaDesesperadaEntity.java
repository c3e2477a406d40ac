package net.alleza.pvz.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Seta desesperada: planta fija, centrada en su bloque, que solo actúa de
 * NOCHE: gira hacia el enemigo más cercano a su alcance (20 bloques en
 * horizontal, ±1 de altura) y le dispara esporas. De día duerme y gira
 * despacio hacia un rumbo al azar. En agua se convierte en sobre.
 */
public class SetaDesesperadaEntity extends PathfinderMob {

    /** Evento de entidad (client-side): reproducir la animación de disparo. */
    public static final byte ATTACK_EVENT = 4;
    /** Duración de la animación de disparo (attack de 0.75 s), en ticks. */
    private static final int ATTACK_ANIMATION_TICKS = 15;

    /** Alcance horizontal de disparo, en bloques. */
    public static final double SHOOT_RANGE = 20.0;

    /** Velocidad horizontal de la espora (bloques/tick). */
    public static final double SPORE_SPEED = 0.4;

    /** Tiempo entre disparos de la misma seta (1.5 s), en ticks. */
    private static final int SHOOT_INTERVAL_TICKS = 30;

    /** Animaciones (cliente): idle = despierta de noche; sleep = dormida de día;
     *  wakeUp = al anochecer; attack = al disparar. */
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState sleepAnimationState = new AnimationState();
    public final AnimationState wakeUpAnimationState = new AnimationState();
    /**
     * MIN_VALUE means no shot has been animated yet.
     */
    private int attackAnimationStartTick = Integer.MIN_VALUE;

    /** Ticks hasta el siguiente disparo (servidor). */
    private int shootCooldown = 0;
    /** Noche del tick anterior: detecta anochecer/amanecer. */
    private boolean prevNight = false;
    /** Cuenta atrás de la animación de despertar (ticks restantes). */
    private int wakeAnimTicks = 0;
    /** Duración de la animación de despertar (ticks). */
    private static final int WAKE_UP_TICKS = 20;

    public SetaDesesperadaEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // With no AI, vanilla movement does nothing, so tick() handles falling and facing by hand.
        this.setNoAi(true); // quieta: nada de navegación ni sensado vanilla
        this.setPersistenceRequired();
    }

    /** Atributos: 10 de vida, sin movimiento ni rango de seguimiento. */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.FOLLOW_RANGE, 0.0);
    }

    @Override
    protected void registerGoals() {
        // Nada: la seta no persigue, no mira, no se defiende.
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == ATTACK_EVENT) {
            // The start tick is recorded so the client can stop the attack animation 15 ticks
            // later.
            this.attackAnimationStartTick = this.tickCount;
            this.attackAnimationState.start(this.tickCount);
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            // El cliente arranca/para las animaciones según sea de día o de noche.
            this.tickSleepWake();
            if (this.attackAnimationState.isStarted()
                    && (this.tickCount - this.attackAnimationStartTick) >= ATTACK_ANIMATION_TICKS) {
                this.attackAnimationState.stop();
            }
        }
        // Centrada en su bloque (entero + 0.5 en X y Z).
        this.centerOnBlock();
        // En agua se convierte en sobre (servidor).
        if (!this.level().isClientSide() && this.isInWater()) {
            // Returns right after converting, so a converted seta neither falls nor shoots in that
            // tick.
            ModEntities.convertirEnSobre(this, ModEntities.SETA_DESESPERADA_ITEM.get());
            return;
        }
        // Sin apoyo cae en vertical (gravedad 0.08, tope -3 por tick).
        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 m = this.getDeltaMovement();
            // Each tick adds 0.08 of downward speed, capped at 3 blocks per tick. Only Y is kept,
            // so a fall cannot move it off its block.
            double nextY = Math.max(m.y - 0.08, -3.0);
            this.setDeltaMovement(0.0, nextY, 0.0);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else {
            // Apoyada: velocidad nula.
            this.setDeltaMovement(0.0, 0.0, 0.0);
        }
        // Targeting and shooting happen only on the server and only while alive.
        if (this.level().isClientSide() || this.isDeadOrDying()) return;

        // De día: reinicia el cooldown y gira despacio hacia un rumbo al azar.
        if (!this.esNoche()) {
            // The cooldown is reset to zero, so a seta can fire as soon as night starts, once it
            // is aimed.
            this.shootCooldown = 0;
            this.updateRotation();
            return;
        }
        // De noche se olvida el rumbo de espera.
        this.targetYaw = Float.NaN;

        Monster objetivo = this.buscarObjetivo();
        if (objetivo != null) {
            float diff = this.apuntar(objetivo);
            // The cooldown counts down only while there is a target. A shot needs both the
            // cooldown to run out and an aim within 10°. Otherwise the cooldown can go below zero
            // and the seta fires as soon as it is aimed.
            if (--this.shootCooldown <= 0 && Math.abs(diff) < 10.0F) {
                this.shootCooldown = SHOOT_INTERVAL_TICKS;
                this.disparar(objetivo);
            }
        } else {
            // Losing the target lets the seta fire immediately at the next one once it is aimed.
            this.shootCooldown = 0;
        }
    }

    /** Sincroniza las animaciones con la noche/día (solo cliente, vía tick).
     *  Al anochecer: wakeUp durante WAKE_UP_TICKS y después idle. De día: sleep. */
    private void tickSleepWake() {
        boolean night = this.esNoche();
        // prevNight starts as false, so a seta that loads at night plays the wake-up animation
        // once.
        boolean transicion = (night != this.prevNight);
        this.prevNight = night;
        if (night) {
            this.sleepAnimationState.stop();
            if (transicion) {
                this.wakeAnimTicks = WAKE_UP_TICKS;
                this.wakeUpAnimationState.start(this.tickCount);
                this.idleAnimationState.stop();
            } else if (this.wakeAnimTicks > 0) {
                if (--this.wakeAnimTicks <= 0) {
                    this.wakeUpAnimationState.stop();
                    this.idleAnimationState.start(this.tickCount);
                }
            } else {
                this.idleAnimationState.animateWhen(!this.isDeadOrDying(), this.tickCount);
            }
        } else {
            this.wakeAnimTicks = 0;
            this.wakeUpAnimationState.stop();
            this.idleAnimationState.stop();
            this.sleepAnimationState.animateWhen(!this.isDeadOrDying(), this.tickCount);
        }
    }

    /** El enemigo vivo MÁS CERCANO en horizontal dentro del alcance y a ±1
     *  bloque de altura, o null: cualquier Monster salvo los aliados
     *  (Rabanosaurio, Bonk Choi, Bananosaurio, Mata Mágica), las plantas
     *  aliadas y los hipnotizados. */
    private Monster buscarObjetivo() {
        // The box is square, so the check below also drops anything in its corners beyond 20
        // blocks in horizontal distance. The height limit is the ±1 filter on Y.
        AABB zona = this.getBoundingBox().inflate(SHOOT_RANGE, 1.0, SHOOT_RANGE);
        Monster mejor = null;
        double mejorDist = Double.MAX_VALUE;
        for (Monster m : this.level().getEntitiesOfClass(Monster.class, zona,
                e -> e.isAlive()
                        && !(e instanceof net.alleza.pvz.entity.heroes.RabanosaurioEntity)
                        && !(e instanceof net.alleza.pvz.entity.pvz2.BonkChoiEntity)
                        && !(e instanceof net.alleza.pvz.entity.heroes.BananosaurioEntity)
                        && !(e instanceof net.alleza.pvz.entity.heroes.MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(e)
                        && !net.alleza.pvz.entity.EscaneoAggroGoal.esPlantaAliada(e)
                        && Math.abs(e.getY() - this.getY()) <= 1.0)) { // "a 1 bloque de alto"
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double d = dx * dx + dz * dz;
            if (d <= SHOOT_RANGE * SHOOT_RANGE && d < mejorDist) {
                mejorDist = d;
                mejor = m;
            }
        }
        return mejor;
    }

    /** Gira el cuerpo hacia el objetivo, como mucho 30° por tick, y devuelve la
     *  desviación que quedaba en grados (solo dispara por debajo de 10°). */
    private float apuntar(LivingEntity objetivo) {
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        // Turns the atan2 angle into Minecraft yaw, where 0 faces +Z. The wrapped difference is in
        // [-180, 180).
        float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        float diff = Mth.wrapDegrees(want - this.getYRot());
        // At most 30° per tick, so turning all the way around takes up to 6 ticks before the 10°
        // firing check can pass.
        float turn = Mth.clamp(diff, -30.0F, 30.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
        return diff;
    }

    /** Crea la espora y la lanza en línea recta hacia el objetivo. */
    public void disparar(Monster objetivo) {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        SetaDesesperadaSporeEntity espora = ModEntities.SETA_DESESPERADA_SPORE.get().create(serverLevel);
        if (espora == null) return;
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        double largo = Math.sqrt(dx * dx + dz * dz);
        // A target at the same X and Z has no horizontal direction, so no spore is fired. The
        // cooldown has already been reset by the caller.
        if (largo < 0.001) return;
        dx /= largo;
        dz /= largo;
        // Mirar de frente al objetivo.
        float yaw = (float) (Mth.atan2(-dx, dz) * Mth.RAD_TO_DEG);
        this.setYRot(yaw);
        this.setYBodyRot(yaw);
        this.setYHeadRot(yaw);
        // Sale 20 cm por delante del centro del bloque, a 0.16 de altura.
        double sx = Math.floor(this.getX()) + 0.5 + dx * 0.2;
        double sz = Math.floor(this.getZ()) + 0.5 + dz * 0.2;
        espora.moveTo(sx, this.getY() + 0.16, sz, yaw, 0.0F);
        espora.setDeltaMovement(new Vec3(dx * SPORE_SPEED, 0.0, dz * SPORE_SPEED));
        // The start X and Z are given to the spore as it is created.
        espora.setOrigen(sx, sz);
        espora.setDamage(1.0F);
        serverLevel.addFreshEntity(espora);
        // Animación de disparo en el cliente.
        this.level().broadcastEntityEvent(this, ATTACK_EVENT);
    }

    /** Rumbo de espera de día (Float.NaN = aún sin sortear). */
    private float targetYaw = Float.NaN;

    /** Gira de día hacia un rumbo sorteado al azar, como mucho 8° por tick. */
    private void updateRotation() {
        if (Float.isNaN(this.targetYaw)) {
            this.targetYaw = this.getRandom().nextFloat() * 360.0F;
        }
        float diff = Mth.wrapDegrees(this.targetYaw - this.getYRot());
        // Under 1° it stops turning, so it does not jitter around the target heading.
        if (Math.abs(diff) < 1.0F) return;
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        float next = this.getYRot() + turn;
        this.setYRot(next);
        this.setYBodyRot(next);
        this.setYHeadRot(next);
    }

    /** True entre el anochecer y el amanecer (día de 24000 ticks: 13000–23000). */
    private boolean esNoche() {
        // floorMod keeps negative or very large day times in 0–23999. Example: 37000 becomes
        // 13000, which counts as night.
        long t = Math.floorMod(this.level().getDayTime(), 24000L);
        return t >= 13000L && t < 23000L;
    }

    /** Re-centra en su bloque (ver tick). */
    private void centerOnBlock() {
        double cx = Math.floor(this.getX()) + 0.5;
        double cz = Math.floor(this.getZ()) + 0.5;
        // A 0.01 tolerance avoids calling moveTo every tick when the seta is already centered.
        if (Math.abs(this.getX() - cx) > 0.01 || Math.abs(this.getZ() - cz) > 0.01) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    /** Se elimina en el primer tick de muerte, sin esperar la animación vanilla. */
    @Override
    protected void tickDeath() {
        this.deathTime++;
        // The isRemoved check keeps the death event from being sent twice.
        if (this.deathTime >= 1 && !this.level().isClientSide() && !this.isRemoved()) {
            // Evento 60: nube de muerte en el cliente.
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;    // una seta no se pierde por alejarte
    }

    // --- La seta no empuja ni es empujada, ni sufre retroceso. ---

    @Override
    public boolean isPushable() { return true; }

    @Override
    public void push(Entity entity) {
        // Nada.
    }

    @Override
    protected void pushEntities() {
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // Nada: sin retroceso.
    }

    /** Tras recibir daño, anula cualquier velocidad. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean ok = super.hurt(source, amount);
        this.setDeltaMovement(Vec3.ZERO);
        return ok;
    }
}
