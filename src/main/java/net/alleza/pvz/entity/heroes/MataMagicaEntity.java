package net.alleza.pvz.entity.heroes;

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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

/*
 * Matamagica: planta inmovil que ataca con un latigazo.
 *
 *  - No anda: se queda centrada en su bloque y solo gira, hacia su
 *    objetivo o, sin el, a los lados.
 *  - Ataca a su objetivo (elegido por EscaneoAggroGoal) con un latigazo
 *    de ATTACK_RANGE bloques; el daño llega con retardo para coincidir
 *    con la animacion y no aplica knockback.
 *  - Si cae al agua se convierte en sobre.
 */
public class MataMagicaEntity extends Monster {

    /**
     * Entity event id for the whip animation. It must not clash with the ids that
     * super.handleEntityEvent uses.
     */
    private static final byte ATTACK_EVENT = 4;
    /** Alcance del latigazo. */
    private static final double ATTACK_RANGE = 3.0;
    private static final int ATTACK_ANIMATION_TICKS = 20;
    /** Retardo del golpe real respecto al inicio de su animacion. */
    private static final int WHIP_HIT_DELAY_TICKS = 10;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();
    /**
     * Starts at MIN_VALUE so the elapsed-time check cannot be misread before the first attack.
     */
    private int attackAnimationStartTick = Integer.MIN_VALUE;

    private int yawTimer = 40;
    private float targetYaw = Float.NaN;

    /** Cuenta atras hasta el impacto del latigazo (-1 = ninguno). */
    private int whipTimer = -1;
    /** Objetivo capturado al empezar el latigazo. */
    private LivingEntity whipTarget;

    /** Ticks de espera entre latigazos. */
    private int attackCooldown = 0;

    public MataMagicaEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Persistence keeps the plant from despawning when no player is nearby, even though it is
        // a Monster.
        this.setPersistenceRequired(); // como las plantas: no se autodesvanece
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)   // se queda quieta
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.FOLLOW_RANGE, 16.0);
    }

    /**
     * Sin meta de ataque cuerpo a cuerpo: el latigazo se lanza a mano en
     * tick contra {@link #getTarget}.
     */
    @Override
    protected void registerGoals() {
        // The goals only swim and choose a target. No vanilla goal moves the plant or attacks,
        // because tick() triggers the whip.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.targetSelector.addGoal(1, new EscaneoAggroGoal(this));
    }

    /**
     * Latigazo de hasta {@link #ATTACK_RANGE} bloques. Contra seres vivos
     * avisa al cliente de la animacion y programa el golpe real con retardo.
     */
    @Override
    public boolean doHurtTarget(Entity target) {
        // The range is checked against the real 3D distance, so a target above or below the plant
        // can also be out of reach.
        if (this.distanceTo(target) > ATTACK_RANGE) {
            return false;                        // fuera del alcance del latigo
        }
        if (target instanceof LivingEntity vivo) {
            // El golpe real va con retardo (aplicarLatigazo en tick) para que el
            // daño coincida con la animacion.
            this.level().broadcastEntityEvent(this, ATTACK_EVENT);
            this.whipTarget = vivo;
            // Only the animation starts here. The damage lands 10 ticks later in tick(), and a new
            // attack waits until whipTimer has reached 0.
            this.whipTimer = WHIP_HIT_DELAY_TICKS;
            return true;
        }
        // Targets that are not LivingEntity fall back to the vanilla immediate hit.
        return super.doHurtTarget(target);
    }

    /** Aplica el golpe real del latigazo (a los WHIP_HIT_DELAY_TICKS del ataque). */
    private void aplicarLatigazo() {
        LivingEntity objetivo = this.whipTarget;
        if (objetivo == null || !objetivo.isAlive() || this.isDeadOrDying()) {
            this.whipTarget = null;
            return;
        }
        // Solo pega si sigue cerca a la hora del golpe (con medio bloque de margen).
        if (this.distanceTo(objetivo) > ATTACK_RANGE + 0.5) {
            this.whipTarget = null;
            return;
        }
        // Daño sin knockback: se restaura el movimiento que tenia la victima.
        Vec3 antes = objetivo.getDeltaMovement();
        // super.doHurtTarget is called directly so the range check and the delay in this class's
        // override are skipped.
        super.doHurtTarget(objetivo);
        objetivo.setDeltaMovement(antes);
        // Clearing hurtMarked stops the velocity change from being synced, so the victim's client
        // keeps its original motion.
        objetivo.hurtMarked = false;
        this.whipTarget = null;
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == ATTACK_EVENT) {
            // No client-side check is made here. The id is only expected from the broadcast sent
            // by the server.
            this.attackAnimationStartTick = this.tickCount;
            this.attackAnimationState.start(this.tickCount);
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Cliente: idle mientras vive, muerte al morir; el ataque se para al acabar su duracion.
        if (this.level().isClientSide()) {
            this.idleAnimationState.animateWhen(!this.isDeadOrDying(), this.tickCount);
            this.deathAnimationState.animateWhen(this.isDeadOrDying(), this.tickCount);
            if (this.attackAnimationState.isStarted()
                    && this.tickCount - this.attackAnimationStartTick >= ATTACK_ANIMATION_TICKS) {
                this.attackAnimationState.stop();
            }
        }
        // Centring runs on both sides every tick, so the client-side prediction matches the
        // server.
        this.centerOnBlock();
        // En agua se convierte en sobre.
        if (!this.level().isClientSide() && this.isInWater()) {
            // Conversion happens before any rotation or attack. The return skips the rest of this
            // tick.
            ModEntities.convertirEnSobre(this, ModEntities.MATAMAGICA_ITEM.get());
            return;
        }
        if (!this.level().isClientSide() && !this.isDeadOrDying()) {
            this.updateRotation();
        }
        // Gravedad propia si no esta apoyada; apoyada se queda quieta.
        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 m = this.getDeltaMovement();
            double nextY = m.y - 0.08;
            if (nextY < -3.0) { nextY = -3.0; }
            this.setDeltaMovement(0, nextY, 0);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else {
            this.setDeltaMovement(0, 0, 0);
        }
        // El ataque solo se procesa en el servidor.
        if (this.level().isClientSide()) {
            return;
        }
        if (this.isDeadOrDying()) {
            return; // muerta: no ataca
        }
        // Golpe pendiente del latigazo en curso.
        if (this.whipTimer > 0 && --this.whipTimer <= 0) {
            this.aplicarLatigazo();
        }
        if (this.attackCooldown > 0) { this.attackCooldown--; }
        if (this.attackCooldown <= 0 && this.whipTimer <= 0) {
            LivingEntity objetivo = this.getTarget();
            if (objetivo != null && objetivo.isAlive() && this.distanceTo(objetivo) <= ATTACK_RANGE) {
                // A 50 tick cooldown between whips. It runs at the same time as the 10 tick delay
                // before the hit.
                this.attackCooldown = 50;
                this.doHurtTarget(objetivo);
            }
        }
    }

    /** Devuelve la planta al centro del bloque si algo la desplaza. */
    private void centerOnBlock() {
        double cx = Math.floor(this.getX()) + 0.5;
        double cz = Math.floor(this.getZ()) + 0.5;
        if (Math.abs(this.getX() - cx) > 0.01 || Math.abs(this.getZ() - cz) > 0.01) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    /** Gira hacia el objetivo o, sin el, alterna para mirar a los lados. */
    private void updateRotation() {
        LivingEntity target = this.getTarget();
        if (target != null && target.isAlive()) {
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0f;
            float diff = Mth.wrapDegrees(want - this.getYRot());
            // Turns toward the target at up to 10 degrees per tick. This is slower than the idle
            // turn-in cap of 30 used by the bean plant, and there is no facing condition before
            // the whip.
            float turn = Mth.clamp(diff, -10.0f, 10.0f); // gira despacio hacia el objetivo
            if (turn != 0.0f) {
                float next = this.getYRot() + turn;
                this.setYRot(next);
                this.setYBodyRot(next);
                this.setYHeadRot(next);
            }
            return;
        }
        // Sin objetivo elige cada 2-5 s un nuevo rumbo al azar y gira hacia el despacio.
        if (Float.isNaN(this.targetYaw)) {
            this.targetYaw = this.getYRot();
        }
        if (--this.yawTimer <= 0) {
            // A new idle heading is chosen every 40–99 ticks, turning at most 8 degrees per tick.
            this.yawTimer = 40 + this.getRandom().nextInt(60);
            this.targetYaw = this.getRandom().nextFloat() * 360.0f;
        }
        float diff = Mth.wrapDegrees(this.targetYaw - this.getYRot());
        float turn = Mth.clamp(diff, -8.0f, 8.0f);
        if (turn != 0.0f) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
    }

    @Override
    public boolean isPushable() {
        return true;
    }

    /** Empuje minimo: los zombis la bordean, no se amontonan. */
    @Override
    public void push(Entity entity) {
        if (this.isPassengerOfSameVehicle(entity) || entity.noPhysics || this.noPhysics) {
            return;
        }
        double dx = entity.getX() - this.getX();
        double dz = entity.getZ() - this.getZ();
        // This is the vanilla push formula, but the impulse is scaled by 0.05, and only the other
        // entity is moved.
        double dist = Mth.absMax(dx, dz);
        if (dist >= 0.01) {
            dist = Math.sqrt(dist);
            dx /= dist;
            dz /= dist;
            double scale = 1.0 / dist;
            if (scale > 1.0) { scale = 1.0; }
            dx *= scale;
            dz *= scale;
            dx *= 0.05;
            dz *= 0.05;
            if (!entity.isVehicle() && entity.isPushable()) {
                entity.push(dx, 0.0, dz);
            }
        }
    }

    /** Aparta a los monstruos que se le pegan, sin que ella se mueva. */
    @Override
    protected void pushEntities() {
        java.util.List<Monster> cercanos = this.level().getEntitiesOfClass(Monster.class,
                this.getBoundingBox().inflate(0.3, 0.0, 0.3),
                e -> e.isAlive()
                        && !(e instanceof MataMagicaEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e));
        for (Monster m : cercanos) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // When the monster is exactly on top of the plant there is no direction, so a random
            // one is used. If that one is also too short, the monster is skipped.
            if (dist < 0.01) {
                dx = this.getRandom().nextDouble() - 0.5;
                dz = this.getRandom().nextDouble() - 0.5;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01) continue;
            }
            m.push(dx / dist * 0.4, 0.0, dz / dist * 0.4);
            // The monster's horizontal speed is cut to 40% so it slides around the plant instead
            // of piling up against it.
            m.setDeltaMovement(m.getDeltaMovement().multiply(0.4, 1.0, 0.4));
        }
    }

    /** Ningun golpe le aplica knockback. */
    @Override
    public void knockback(double strength, double x, double z) {
    }

    /** Al recibir daño se frena en seco. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean ok = super.hurt(source, amount);
        // Cancels any motion that super.hurt applied, so the plant stays on its block.
        this.setDeltaMovement(0, 0, 0);
        return ok;
    }
}
