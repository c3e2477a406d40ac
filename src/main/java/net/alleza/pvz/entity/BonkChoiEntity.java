/*
 * A stationary melee monster that snaps to its block center, ignores knockback and shoves nearby
 * monsters away harder than normal physics. Its attack goal calls doHurtTarget, which deals no
 * damage itself but schedules punches at a LivingEntity target. Normally that is two punches, 4
 * and 10 ticks later. If the target has 4 health or less, it gets a single finisher at 17 ticks
 * instead. tick counts down punchTimer on the server and aplicarPuno lands each punch. Events 4
 * and 5 start the burst and finisher animations on the client, while the idle and death animations
 * follow isDeadOrDying.
 */
package net.alleza.pvz.entity;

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
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;

public class BonkChoiEntity extends Monster {
    /**
     * Broadcast when a two-punch burst is scheduled, starting the attack animation.
     */
    private static final byte ATTACK_EVENT = 4;
    /**
     * Broadcast when a finisher is scheduled, starting the special animation.
     */
    private static final byte SPECIAL_EVENT = 5;
    /**
     * Reach needed to schedule punches; each punch still lands up to 3.5 blocks away.
     */
    private static final double ATTACK_RANGE = 3.0D;
    private static final int ATTACK_ANIMATION_TICKS = 28;
    private static final int SPECIAL_ANIMATION_TICKS = 34;

    // Retardos de los puños: racha normal (dos golpes) vs remate (uno solo).
    private static final int RIGHT_PUNCH_DELAY_TICKS = 4;   // primer puño de la racha
    /**
     * Counted from scheduling: after the first punch, aplicarPuno re-arms the timer with 10 - 4 =
     * 6 ticks, so the second punch lands at tick 10.
     */
    private static final int LEFT_PUNCH_DELAY_TICKS = 10;
    private static final int FINISHER_DELAY_TICKS = 17;     // remate

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState specialAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();
    private int attackAnimationStartTick = Integer.MIN_VALUE;
    private int specialAnimationStartTick = Integer.MIN_VALUE;
    private int yawTimer = 40;
    private float targetYaw = Float.NaN;
    // Puños programados: ticks hasta el siguiente, cuantos quedan y a quien.
    private int punchTimer = -1;
    private int punchesLeft = 0;
    private LivingEntity punchTarget;

    public BonkChoiEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.setPersistenceRequired(); // no despawnea
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 4.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // With speed 0 the melee goal never walks it anywhere; it only decides when to call
        // doHurtTarget on a target in reach.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 0.0D, false));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Picks the nearest monster that is not a Bonk Choi, Rabanosaurio or Bananosaurio and is
        // not hypnotized; retaliation at priority 1 comes first.
        this.targetSelector.addGoal(2,
                new NearestAttackableTargetGoal<>(this, Monster.class, 10, true, false,
                        e -> e instanceof Monster && !(e instanceof net.alleza.pvz.entity.BonkChoiEntity)
                        && !(e instanceof RabanosaurioEntity) && !(e instanceof BananosaurioEntity)
                                && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(e)));
    }

    // Programa los puños: con 4 HP o menos el objetivo recibe un unico
    // remate; si no, una racha de dos puños.
    @Override
    public boolean doHurtTarget(Entity target) {
        if (distanceTo(target) > ATTACK_RANGE) return false;
        if (target instanceof LivingEntity vivo) {
            // Example: a target at 4.0 health gets the finisher, one at 4.5 gets the two-punch
            // burst.
            boolean remate = vivo.getHealth() <= 4.0F;
            this.level().broadcastEntityEvent(this, remate ? SPECIAL_EVENT : ATTACK_EVENT);
            // A new call while punches are pending replaces the target, count and timer,
            // restarting the schedule.
            this.punchTarget = vivo;
            if (remate) {
                this.punchesLeft = 1;
                this.punchTimer = FINISHER_DELAY_TICKS;
            } else {
                this.punchesLeft = 2;
                this.punchTimer = RIGHT_PUNCH_DELAY_TICKS;
            }
            // Reported as a hit to the caller although the damage only comes later, through
            // aplicarPuno.
            return true; // el puño aterriza tras el retardo
        }
        // Objetivo no vivo: golpe normal.
        return super.doHurtTarget(target);
    }

    // Un puño cae solo si el objetivo sigue vivo y al alcance.
    private void aplicarPuno() {
        LivingEntity objetivo = this.punchTarget;
        // If the target is gone or this mob is dying, every remaining punch is cancelled.
        if (objetivo == null || !objetivo.isAlive() || this.isDeadOrDying()) {
            this.punchesLeft = 0;
            this.punchTarget = null;
            return;
        }
        // The 0.5 of slack beyond the 3-block reach lets a target that shifts slightly during the
        // wind-up still be hit.
        if (this.distanceTo(objetivo) > ATTACK_RANGE + 0.5D) {
            this.punchesLeft = 0;
            this.punchTarget = null;
            return;
        }
        Vec3 antes = objetivo.getDeltaMovement();
        // super.doHurtTarget is Monster's version, not the scheduling override, so damage applies
        // now; the saved velocity is then restored to undo the knockback.
        super.doHurtTarget(objetivo);
        objetivo.setDeltaMovement(antes); // anti-knockback
        objetivo.hurtMarked = false;
        // After the first punch of a burst, one punch remains and the timer restarts; after the
        // last one, the target is cleared.
        if (--this.punchesLeft <= 0) {
            this.punchTarget = null;
        } else {
            this.punchTimer = LEFT_PUNCH_DELAY_TICKS - RIGHT_PUNCH_DELAY_TICKS;
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Only events 4 and 5 are handled here; every other id, including death, goes to super.
        if (id == ATTACK_EVENT) {
            this.attackAnimationStartTick = this.tickCount;
            this.attackAnimationState.start(this.tickCount);
        } else if (id == SPECIAL_EVENT) {
            this.specialAnimationStartTick = this.tickCount;
            this.specialAnimationState.start(this.tickCount);
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide()) {
            // animateWhen keeps the idle animation running while alive and switches to the death
            // animation once dying.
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

        // Se mantiene centrado en su bloque.
        this.centerOnBlock();
        if (!this.level().isClientSide() && !this.isDeadOrDying()) this.updateRotation();

        // Sin apoyo, cae.
        if (!net.alleza.pvz.entity.ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 m = this.getDeltaMovement();
            double nextY = m.y - 0.08D;
            if (nextY < -3.0D) nextY = -3.0D;
            this.setDeltaMovement(0.0D, nextY, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else {
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        }

        // Punch timing runs only on the server and halts once the mob is dying.
        if (this.level().isClientSide()) return;
        if (this.isDeadOrDying()) return;

        // Puño pendiente.
        if (this.punchTimer > 0 && --this.punchTimer <= 0) this.aplicarPuno();
    }

    // Empuja a los monstruos cercanos con mas fuerza que la fisica estandar.
    @Override
    public boolean isPushable() { return true; }

    @Override
    public void push(Entity entity) {
        // Follows the standard push falloff but only moves the other entity; this one is never
        // pushed back here.
        if (this.isPassengerOfSameVehicle(entity)) return;
        if (entity.noPhysics || this.noPhysics) return;
        double dx = entity.getX() - this.getX();
        double dz = entity.getZ() - this.getZ();
        // Example: dx = 0.25, dz = 0 gives len 0.25, whose root is 0.5; dx becomes 0.5, the scale
        // 2 is capped at 1, and the final push is 0.5 × 0.05 = 0.025.
        double len = Mth.absMax(dx, dz);
        if (len >= 0.01D) {
            len = Math.sqrt(len);
            dx /= len;
            dz /= len;
            double scale = 1.0D / len;
            if (scale > 1.0D) scale = 1.0D;
            dx *= scale;
            dz *= scale;
            dx *= 0.05D;
            dz *= 0.05D;
            if (!entity.isVehicle() && entity.isPushable()) entity.push(dx, 0.0D, dz);
        }
    }

    @Override
    protected void pushEntities() {
        // Checks every living monster except other Bonk Chois within 0.3 blocks of its box,
        // horizontally.
        for (Monster m : this.level().getEntitiesOfClass(Monster.class,
                this.getBoundingBox().inflate(0.3D, 0.0D, 0.3D),
                e -> e.isAlive() && !(e instanceof net.alleza.pvz.entity.BonkChoiEntity))) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // When positions coincide there is no direction, so a random one is tried; if that is
            // also too short, the monster is skipped.
            if (dist < 0.01D) {
                dx = this.getRandom().nextDouble() - 0.5D;
                dz = this.getRandom().nextDouble() - 0.5D;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01D) continue;
            }
            // Adds 0.4 away along the unit direction, then scales all horizontal velocity by 0.4;
            // a still monster ends up moving 0.16 per tick.
            m.push(dx / dist * 0.4D, 0.0D, dz / dist * 0.4D);
            m.setDeltaMovement(m.getDeltaMovement().multiply(0.4D, 1.0D, 0.4D));
        }
    }

    // Inmune al knockback.
    @Override
    public void knockback(double strength, double x, double z) {
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Velocity is zeroed after damage, so any motion the hit caused is discarded.
        boolean ok = super.hurt(source, amount);
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        return ok;
    }

    private void centerOnBlock() {
        // Same snap as elsewhere: x = 7.8 floors to 7, so cx = 7.5 and a drift of 0.3 triggers
        // moveTo.
        double cx = Math.floor(this.getX()) + 0.5D;
        double cz = Math.floor(this.getZ()) + 0.5D;
        if (Math.abs(this.getX() - cx) > 0.01D || Math.abs(this.getZ() - cz) > 0.01D) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    // Gira hacia su objetivo actual; si no tiene, cada cierto tiempo elige
    // una direccion aleatoria y rota despacio hasta ella.
    private void updateRotation() {
        LivingEntity target = this.getTarget();
        if (target != null && target.isAlive()) {
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            // Yaw 0 faces +Z, so a target straight along +Z gives want = 0; turning toward a
            // target is limited to 10° per tick.
            float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
            float diff = Mth.wrapDegrees(want - this.getYRot());
            float turn = Mth.clamp(diff, -10.0F, 10.0F);
            if (turn != 0.0F) {
                float next = this.getYRot() + turn;
                this.setYRot(next);
                this.setYBodyRot(next);
                this.setYHeadRot(next);
            }
            return;
        }
        if (Float.isNaN(this.targetYaw)) this.targetYaw = this.getYRot();
        // With no target it picks a new random heading every 40 to 99 ticks and turns toward it at
        // most 8° per tick.
        if (--this.yawTimer <= 0) {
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
}
