/*
 * Stationary melee monster that holds the centre of its block, falls under its own gravity, and
 * deals damage as a delayed punch combo instead of the instant melee hit. MeleeAttackGoal calls
 * doHurtTarget, which only schedules the combo: it broadcasts an event that starts a client
 * animation and sets punchTarget, punchesLeft and punchTimer. tick() counts punchTimer down on the
 * server, and aplicarPuno lands each hit, then restores the target's velocity so the punch causes
 * no knockback. Turning is limited per tick. Knockback and the velocity from hits on this entity
 * are cancelled.
 */
package net.alleza.pvz.entity.pvz2;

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
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.ModEntities;

public class BonkChoiEntity extends Monster {
    private static final byte ATTACK_EVENT = (byte) 4;
    private static final byte SPECIAL_EVENT = (byte) 5;
    /**
     * Checked against distanceTo when a combo is scheduled; aplicarPuno allows 0.5 extra (3.5)
     * when the punch lands.
     */
    private static final double ATTACK_RANGE = 3.0;
    /**
     * Client ticks after the event's start tick at which tick() stops each animation state.
     */
    private static final int ATTACK_ANIMATION_TICKS = 28;
    private static final int SPECIAL_ANIMATION_TICKS = 34;

    /** Retraso del primer puño del combo normal. */
    private static final int RIGHT_PUNCH_DELAY_TICKS = 4;
    /** Momento del segundo puño del combo normal, contado desde el inicio del ataque. */
    private static final int LEFT_PUNCH_DELAY_TICKS = 10;
    /** Retraso del puño final del remate. */
    private static final int FINISHER_DELAY_TICKS = 17;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState specialAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();
    /**
     * Start ticks recorded by handleEntityEvent; they are compared only while the matching state
     * is started.
     */
    private int attackAnimationStartTick = Integer.MIN_VALUE;
    private int specialAnimationStartTick = Integer.MIN_VALUE;

    /**
     * First random turn comes 40 ticks after spawn; targetYaw stays NaN until updateRotation first
     * seeds it with the current yaw.
     */
    private int yawTimer = 40;
    private float targetYaw = Float.NaN;
    /** Ticks hasta el próximo puñetazo del combo pendiente (-1 si no hay combo). */
    private int punchTimer = -1;
    /** Puñetazos que quedan por aplicar en el combo pendiente. */
    private int punchesLeft = 0;
    /**
     * Held across ticks until the combo ends or aborts; cleared to null at that point.
     */
    private LivingEntity punchTarget;

    public BonkChoiEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D) // inmóvil
                .add(Attributes.ATTACK_DAMAGE, 4.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Speed 0 plus the 0 MOVEMENT_SPEED attribute keep it rooted; the goal only turns its
        // reach checks into doHurtTarget calls.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 0.0D, false)); // 0 = no camina
        this.targetSelector.addGoal(1, new EscaneoAggroGoal(this));
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Fuera de alcance no golpea.
        if (this.distanceTo(target) > ATTACK_RANGE) {
            return false;
        }
        if (target instanceof LivingEntity vivo) {
            // At 4 health or less (the same number as the ATTACK_DAMAGE attribute) a single
            // finisher punch is scheduled; otherwise a two-punch combo is.
            boolean remate = vivo.getHealth() <= 4.0F;
            // Remate: animación especial antes del golpe final.
            this.level().broadcastEntityEvent(this, remate ? SPECIAL_EVENT : ATTACK_EVENT);
            // A new call overwrites any pending combo, so punches still queued from the previous
            // one are dropped.
            this.punchTarget = vivo;
            if (remate) {
                // Para el remate, 1 puñetazo sincronizado con el puño final.
                this.punchesLeft = 1;
                this.punchTimer = FINISHER_DELAY_TICKS;
            } else {
                // Combo normal: 2 puñetazos.
                this.punchesLeft = 2;
                // Timeline from the call: the first punch lands 4 ticks later and the second at
                // tick 10, because aplicarPuno re-arms the timer with 10 - 4 = 6. The finisher
                // lands at tick 17.
                this.punchTimer = RIGHT_PUNCH_DELAY_TICKS;
            }
            // El daño se aplica en tick() cuando llega el ritmo del puño.
            return true;
        }
        // Non-living targets take the immediate vanilla hit with no combo.
        return super.doHurtTarget(target);
    }

    private void aplicarPuno() {
        LivingEntity objetivo = this.punchTarget;
        // Abort clears the combo. punchTimer is already 0 when tick() calls this method, so
        // nothing re-fires.
        if (objetivo == null || !objetivo.isAlive() || this.isDeadOrDying()) {
            this.punchesLeft = 0;
            this.punchTarget = null;
            return;
        }
        // The 0.5 slack lets a target drift slightly during the windup without cancelling the
        // punch.
        if (this.distanceTo(objetivo) > ATTACK_RANGE + 0.5) {
            this.punchesLeft = 0;
            this.punchTarget = null;
            return;
        }
        // Los puñetazos golpean pero no empujan.
        Vec3 antes = objetivo.getDeltaMovement();
        super.doHurtTarget(objetivo);
        objetivo.setDeltaMovement(antes);
        objetivo.hurtMarked = false;
        this.punchesLeft--;
        if (this.punchesLeft <= 0) {
            this.punchTarget = null;
        } else {
            // Espera hasta el puño izquierdo.
            this.punchTimer = LEFT_PUNCH_DELAY_TICKS - RIGHT_PUNCH_DELAY_TICKS;
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        // These events come from doHurtTarget's broadcast; each records its start tick so tick()
        // can stop the clip after its fixed length.
        if (id == ATTACK_EVENT) {
            this.attackAnimationStartTick = this.tickCount;
            this.attackAnimationState.start(this.tickCount);
            return;
        }
        if (id == SPECIAL_EVENT) {
            this.specialAnimationStartTick = this.tickCount;
            this.specialAnimationState.start(this.tickCount);
            return;
        }
        super.handleEntityEvent(id);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            this.idleAnimationState.animateWhen(!this.isDeadOrDying(), this.tickCount);
            this.deathAnimationState.animateWhen(this.isDeadOrDying(), this.tickCount);
            if (this.attackAnimationState.isStarted()
                    && this.tickCount - this.attackAnimationStartTick >= ATTACK_ANIMATION_TICKS) {
                this.attackAnimationState.stop();
            }
            if (this.specialAnimationState.isStarted()
                    && this.tickCount - this.specialAnimationStartTick >= SPECIAL_ANIMATION_TICKS) {
                this.specialAnimationState.stop();
            }
        }
        // Se mantiene centrada en su bloque.
        this.centerOnBlock();
        // Server only; the early return skips rotation, gravity and pending punches for this tick.
        if (!this.level().isClientSide() && this.isInWater()) {
            ModEntities.convertirEnSobre(this, ModEntities.BONKCHOI_ITEM.get());
            return;
        }
        // Giro aleatorio mientras deambula; mirada hacia el objetivo en combate.
        if (!this.level().isClientSide() && !this.isDeadOrDying()) {
            this.updateRotation();
        }
        // Gravedad con velocidad terminal propia.
        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 motion = this.getDeltaMovement();
            double nextY = motion.y - 0.08D;
            if (nextY < -3.0D) {
                nextY = -3.0D;
            }
            this.setDeltaMovement(0.0D, nextY, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else {
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        }
        // Everything below is server-only, and a dead or dying entity never lands queued punches.
        if (this.level().isClientSide()) {
            return;
        }
        if (this.isDeadOrDying()) {
            return;
        }
        // Puñetazos pendientes del combo.
        if (this.punchTimer > 0 && --this.punchTimer <= 0) {
            this.aplicarPuno();
        }
    }

    /** Micro-ajuste horizontal al centro del bloque si se desalinea levemente. */
    private void centerOnBlock() {
        double cx = Math.floor(this.getX()) + 0.5D;
        double cz = Math.floor(this.getZ()) + 0.5D;
        // The 0.01 tolerance avoids a moveTo every tick. For example x = 3.47 gives cx = 3.5, and
        // the 0.03 offset triggers a snap that keeps Y and rotation.
        if (Math.abs(this.getX() - cx) > 0.01D || Math.abs(this.getZ() - cz) > 0.01D) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    /**
     * - Con objetivo: gira con velocidad limitada hacia él (10°/tick), nunca en seco.
     * - Sin objetivo: deambula con un giro suave al azar cada varios segundos.
     */
    private void updateRotation() {
        LivingEntity target = this.getTarget();
        if (target != null && target.isAlive()) {
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            // atan2 gives the math angle from +X; subtracting 90 converts it to yaw, so a target
            // straight along +Z yields 0.
            float want = (float)(Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
            // wrapDegrees picks the shorter direction; the 10° clamp makes a 180° about-face take
            // 18 ticks.
            float diff = Mth.wrapDegrees(want - this.getYRot());
            float turn = Mth.clamp(diff, -10.0F, 10.0F);
            if (turn != 0.0F) {
                float next = this.getYRot() + turn;
                this.setYRot(next);
                // Body and head are set with the yaw so the model and head stay aligned.
                this.setYBodyRot(next);
                this.setYHeadRot(next);
            }
            return;
        }
        if (Float.isNaN(this.targetYaw)) {
            this.targetYaw = this.getYRot();
        }
        if (--this.yawTimer <= 0) {
            // Next wander target in 40 to 99 ticks, at any heading from 0 to 360°, approached at
            // 8° per tick.
            this.yawTimer = 40 + this.getRandom().nextInt(60);
            this.targetYaw = this.getRandom().nextFloat() * 360.0F;
        }
        float diff = Mth.wrapDegrees(this.targetYaw - this.getYRot());
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) {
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

    @Override
    public void push(Entity entity) {
        if (this.isPassengerOfSameVehicle(entity) || entity.noPhysics || this.noPhysics) {
            return;
        }
        double dx = entity.getX() - this.getX();
        double dz = entity.getZ() - this.getZ();
        // absMax takes the larger of |dx| and |dz|; its square root normalises the offset and
        // 1/len (capped at 1) weakens it with distance. For dx 0.25, dz 0.1: len 0.5, scale capped
        // to 1, push 0.025 × 0.01. Only the other entity is pushed; this one gets nothing back.
        double len = Mth.absMax(dx, dz);
        if (len < 0.01D) {
            return;
        }
        len = Math.sqrt(len);
        dx /= len;
        dz /= len;
        double scale = 1.0D / len;
        if (scale > 1.0D) {
            scale = 1.0D;
        }
        dx *= scale;
        dz *= scale;
        dx *= 0.05D;
        dz *= 0.05D;
        if (!entity.isVehicle() && entity.isPushable()) {
            entity.push(dx, 0.0D, dz);
        }
    }

    /** Empuja a los monstruos que están dentro de su hitbox. */
    @Override
    protected void pushEntities() {
        // Box grown 0.3 sideways; other Bonk Chois are excluded so a pair does not shove each
        // other.
        for (Monster monster : this.level().getEntitiesOfClass(Monster.class, this.getBoundingBox().inflate(0.3D, 0.0D, 0.3D),
                e -> e.isAlive() && !(e instanceof BonkChoiEntity))) {
            double dx = monster.getX() - this.getX();
            double dz = monster.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Exactly overlapping monsters get a random direction; a near-zero random vector skips
            // that monster this tick.
            if (dist < 0.01D) {
                dx = this.getRandom().nextDouble() - 0.5D;
                dz = this.getRandom().nextDouble() - 0.5D;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01D) {
                    continue;
                }
            }
            monster.push(dx / dist * 0.4D, 0.0D, dz / dist * 0.4D);
            // The 0.4 damping also scales the push just added, so the net horizontal gain is
            // smaller than 0.4.
            monster.setDeltaMovement(monster.getDeltaMovement().multiply(0.4D, 1.0D, 0.4D));
        }
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // Inmune al retroceso.
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Velocity is zeroed after super.hurt so the impact's motion is discarded and the entity
        // stays on its block.
        boolean ok = super.hurt(source, amount);
        // Anula cualquier empuje del impacto.
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        return ok;
    }
}
