package net.alleza.pvz.entity.pvz1;

import java.util.Comparator;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.animation.CarnivoraAnimationAccess;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.heroes.SombraVerdeEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;
import net.alleza.pvz.entity.pvz2.ColipoderEntity;

/**
 * PvZ1 Chomper. Es una planta ESTACIONARIA: rota despacio para vigilar su bloque. Cuando un enemigo
 * se acerca lo muerde, lo "trangula" un rato y despues vuelve a vigilar.
 *
 * Solo ataca a instancias de {@link Monster}. Ignora a las otras plantas, a los aliados, a los
 * hipnotizados y a otras carnivoras.
 */
public class CarnivoraEntity extends PathfinderMob implements CarnivoraAnimationAccess {
    /** Evento del servidor que arranca el ataque. */
    public static final byte ATTACK_EVENT = 4;
    /** Duracion de la animacion de ataque. */
    public static final int ATTACK_ANIMATION_TICKS = 16;
    /** Tick (desde que empieza el ataque) en el que aprieta/engulle. */
    public static final int BITE_HIT_TICK = 8;
    /** Duracion del trangulado. */
    public static final int CHEW_TICKS = 480;
    /** Ticks de muerte antes de desaparecer. */
    public static final int DEATH_ANIMATION_TICKS = 40;
    /** Alcance horizontal de la busqueda de presas. */
    private static final double BITE_REACH = 1.5;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();
    public final AnimationState chewAnimationState = new AnimationState();

    /** Cooldown servidor: animacion de ataque + trangulado. */
    private int serverBusyTicks;
    /** Servidor: ticks que faltan para el mordisco. */
    private int serverHitTicks;
    /**
     * Held only while an attack is in progress; cleared on the bite, on death, and replaced when a
     * new target is picked.
     */
    private net.minecraft.world.entity.LivingEntity biteTarget;

    public CarnivoraEntity(EntityType<? extends CarnivoraEntity> entityType, Level level) {
        super(entityType, level);
        this.setNoAi(true);
        this.setNoGravity(false); // usamos gravedad propia (apoyada sobre el bloque del spawn)
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Sin goals de IA: la planta no se mueve.
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Velocidad 0 -> inmovil.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                // gravedad propia (bajada recta) -> sin knockback lateral
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.ATTACK_DAMAGE, 40.0);
    }

    /** Solo "monstruos" (zombis/bicho); ignora nuestras otras plantas, a los aliados y a los hipnotizados. */
    private boolean isBiteTarget(LivingEntity living) {
        if (living == this || !living.isAlive() || !(living instanceof Monster)) return false;
        return !(living instanceof CarnivoraEntity
                || living instanceof GirasolEntity
                || living instanceof LanzaguisantesEntity
                || living instanceof RepetidoraEntity
                || living instanceof GatlingPeaEntity
                || living instanceof NuezEntity
                || living instanceof PapapumEntity
                || living instanceof HielaguisantesEntity
                || living instanceof ColipoderEntity
                || living instanceof BonkChoiEntity
                || living instanceof RabanosaurioEntity
                || living instanceof BananosaurioEntity
                || living instanceof SombraVerdeEntity
                || living instanceof MataMagicaEntity
                || EscaneoAggroGoal.esPlantaAliada(living)
                || Hipnosis.esHipnotizado(living));
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            tickClientAnimations();
            return;
        }
        // The plant is snapped back to the centre of its block every server tick, before falling
        // and biting, so pushes or knockback never move it sideways for long.
        this.centerOnBlock();
        // Water turns the plant back into its item and ends this tick, so nothing below runs for a
        // converted entity.
        if (!this.level().isClientSide && this.isInWater()) { ModEntities.convertirEnSobre(this, ModEntities.CARNIVORA_ITEM.get()); return; }
        // Gravity is handled by hand because AI is off. Each unsupported tick adds -0.08 to
        // vertical speed, capped at -3.0, with horizontal speed forced to zero, so the plant only
        // drops straight down. Example: after 3 ticks in the air the speed is -0.24.
        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 m = this.getDeltaMovement();
            double nextY = m.y - 0.08;
            if (nextY < -3.0) nextY = -3.0;        // velocidad maxima de caida
            this.setDeltaMovement(0.0, nextY, 0.0);
            this.move(net.minecraft.world.entity.MoverType.SELF, this.getDeltaMovement());
        } else {
            this.setDeltaMovement(0.0, 0.0, 0.0);
        }
        // A dying plant keeps falling but stops attacking. tickBite repeats this check so it also
        // clears the held target.
        if (this.isDeadOrDying()) return; // muriendo: no ataca
        tickBite();
    }

    /** Cada tick: rota mientras "vigila" y, cuando esta libre, muerde al enemigo mas cercano. */
    private void tickBite() {
        if (this.isDeadOrDying()) {
            // Muerte: olvida la presa.
            this.biteTarget = null;
            return;
        }
        if (this.serverBusyTicks > 0) {
            this.serverBusyTicks--;
            // ATAQUE (rotacion + cerrarse + trangular): SOLO mira, nadie se mueve.
            if (this.biteTarget != null && this.biteTarget.isAlive()) this.apuntar(this.biteTarget);
            else this.updateRotation();
            // El mordisco cae BITE_HIT_TICK ticks despues de empezar el ataque.
            if (this.serverHitTicks > 0 && --this.serverHitTicks == 0) hitBiteTarget();
            return;
        }
        // Cooldown libre -> emite el ATTACK_EVENT y abre las fauces.
        LivingEntity target = findTarget();
        if (target != null) {
            this.biteTarget = target;
            this.apuntar(target);                 // se encara a la victima al abrir
            // The busy window equals the 16-tick attack animation plus 480 chew ticks, so 496
            // ticks pass between one bite start and the next search. The client chains the same
            // two durations.
            this.serverBusyTicks = ATTACK_ANIMATION_TICKS + CHEW_TICKS;
            this.serverHitTicks = BITE_HIT_TICK;          // tick dentro de la animacion de ataque
            this.level().broadcastEntityEvent(this, ATTACK_EVENT);
        } else {
            this.updateRotation();
        }
    }

    /** Monster mas cercano dentro del alcance. */
    private LivingEntity findTarget() {
        // The search box grows 1.5 horizontally and 0.5 vertically around the hitbox. The nearest
        // match by squared 3D distance wins. Ties go to whichever comes first in the stream.
        AABB box = this.getBoundingBox().inflate(BITE_REACH, 0.5, BITE_REACH);
        return this.level().getEntitiesOfClass(LivingEntity.class, box, this::isBiteTarget).stream()
                .min(Comparator.comparingDouble(this::distanceToSqr))
                .orElse(null);
    }

    /** Impacto a mitad del ataque: dania a la presa si sigue cerca, sin cambiar su movimiento. */
    private void hitBiteTarget() {
        LivingEntity presa = this.biteTarget;
        this.biteTarget = null;
        // The prey must still be alive and within 2.5 blocks on the hit tick. A target that walked
        // away during the first 8 ticks is not hurt, and the bite is still spent.
        if (presa != null && presa.isAlive() && this.distanceTo(presa) <= 2.5) {
            // The prey's motion is saved before the damage and restored after, and hurtMarked is
            // cleared, so the bite does not knock the victim back or send a velocity update.
            Vec3 antes = presa.getDeltaMovement();
            this.doHurtTarget(presa);
            presa.setDeltaMovement(antes);
            presa.hurtMarked = false;
        }
    }

    /** Se encara al objetivo (via yaw corporal) y devuelve el angulo restante. */
    private float apuntar(LivingEntity objetivo) {
        double dx = objetivo.getX() - this.getX(), dz = objetivo.getZ() - this.getZ();
        // The atan2 result is turned into degrees with this constant, then 90 is subtracted so the
        // angle matches the entity yaw convention. Example: a target straight along +Z gives 90 -
        // 90 = 0.
        float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        float diff = Mth.wrapDegrees(want - this.getYRot());
        // Turning is capped at 30 degrees per tick, so a half-turn of 180 degrees takes 6 ticks.
        // The returned diff is measured before this tick's turn.
        float turn = Mth.clamp(diff, -30.0F, 30.0F);
        if (turn != 0.0F) { float next = this.getYRot() + turn; this.setYRot(next); this.setYBodyRot(next); this.setYHeadRot(next); }
        return diff;
    }

    // ---- Vigilancia: rotacion pausada -----------------------

    private int yawTimer = 40;
    private float targetYaw = Float.NaN;

    private void updateRotation() {
        // NaN marks "not yet set". On the first call the target is the current yaw, so the plant
        // does not spin on spawn.
        if (Float.isNaN(this.targetYaw)) this.targetYaw = this.getYRot();
        if (--this.yawTimer <= 0) {
            // After each wait of 40 to 99 ticks a new random heading in [0, 360) is chosen. The
            // turn is capped at 8 degrees per tick, so the plant turns slowly and then holds still
            // until the timer runs out.
            this.yawTimer = 40 + this.getRandom().nextInt(60);
            this.targetYaw = this.getRandom().nextFloat() * 360.0F;
        }
        float diff = Mth.wrapDegrees(this.targetYaw - this.getYRot());
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next); this.setYBodyRot(next); this.setYHeadRot(next);
        }
    }

    // ---- Animacion ------------------------------------------------------

    /** Contadores cliente para fauces + trangulado. */
    private int clientAttackTicks;
    private int clientChewTicks;

    @Override
    public void handleEntityEvent(byte id) {
        if (id == ATTACK_EVENT) {
            // Arranca el ataque. SIN sonido.
            this.idleAnimationState.stop();
            this.chewAnimationState.stop();
            // Runs on the client when the server broadcasts ATTACK_EVENT. It resets the chew
            // counter so an attack that arrives mid-chew restarts the whole sequence.
            this.attackAnimationState.start(this.tickCount);
            this.clientAttackTicks = ATTACK_ANIMATION_TICKS;
            this.clientChewTicks = 0;
        } else {
            super.handleEntityEvent(id);
        }
    }

    /** Cliente: encadena idle tras el ataque y el trangulado. */
    private void tickClientAnimations() {
        if (this.isDeadOrDying()) {
            this.idleAnimationState.stop();
            this.attackAnimationState.stop();
            this.chewAnimationState.stop();
            this.deathAnimationState.startIfStopped(this.tickCount);
            return;
        }
        this.deathAnimationState.stop();
        if (this.clientAttackTicks > 0) {
            // After 16 attack ticks the chew animation runs for CHEW_TICKS. Idle is only played
            // when both counters are zero, which mirrors the server's 496-tick busy window.
            if (--this.clientAttackTicks == 0) {
                // Ataque terminado -> arranca el trangulado.
                this.attackAnimationState.stop();
                this.chewAnimationState.start(this.tickCount);
                this.clientChewTicks = CHEW_TICKS;
            }
        } else if (this.clientChewTicks > 0 && --this.clientChewTicks == 0) {
            this.chewAnimationState.stop();
        }
        // Idle mientras no haya ataque/trangulado.
        this.idleAnimationState.animateWhen(this.clientAttackTicks == 0 && this.clientChewTicks == 0, this.tickCount);
    }

    @Override
    protected void tickDeath() {
        // Tras la animacion de muerte desaparece sin ragdoll.
        this.deathTime++;
        // deathTime grows on both sides, but only the server removes the entity after 40 ticks.
        // Event 60 is broadcast first, and the isRemoved check keeps it from being sent twice.
        if (this.deathTime >= DEATH_ANIMATION_TICKS && !this.level().isClientSide && !this.isRemoved()) {
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(RemovalReason.KILLED);
        }
    }

    // ---- Estatico ---------------------------------------------------------------------------

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    private void centerOnBlock() {
        double cx = Math.floor(this.getX()) + 0.5, cz = Math.floor(this.getZ()) + 0.5;
        if (Math.abs(this.getX() - cx) > 0.01 || Math.abs(this.getZ() - cz) > 0.01)
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
    }

    @Override
    public boolean isPushable() {
        return true;
    }

    @Override
    public void push(net.minecraft.world.entity.Entity entity) {
        if (this.isPassengerOfSameVehicle(entity)) return;
        if (!entity.noPhysics && !this.noPhysics) {
            double dx = entity.getX() - this.getX();
            double dz = entity.getZ() - this.getZ();
            // Mth.absMax picks the larger horizontal offset. The square root and 1/dist factor,
            // capped at 1, weaken the push with distance, and the result is scaled by 0.05. The
            // plant only pushes the other entity and never moves itself.
            double dist = Mth.absMax(dx, dz);
            if (dist >= 0.01) {
                dist = Math.sqrt(dist);
                dx /= dist; dz /= dist;
                double scale = 1.0 / dist; if (scale > 1.0) scale = 1.0;
                dx *= scale; dz *= scale; dx *= 0.05; dz *= 0.05;
                if (!entity.isVehicle()) if (entity.isPushable()) entity.push(dx, 0.0, dz);
            }
        }
    }

    @Override
    protected void pushEntities() {
        // La planta no se mueve, pero aparta lateralmente y frena a los enemigos que entran en su bloque.
        for (net.minecraft.world.entity.monster.Monster e : this.level().getEntitiesOfClass(
                net.minecraft.world.entity.monster.Monster.class,
                this.getBoundingBox().inflate(0.3, 0.0, 0.3),
                _e -> _e.isAlive() && !(_e instanceof BonkChoiEntity)
                        && !(_e instanceof RabanosaurioEntity)
                        && !(_e instanceof BananosaurioEntity)
                        && !(_e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(_e)
                        && !EscaneoAggroGoal.esPlantaAliada(_e))) {
            double dx = e.getX() - this.getX(), dz = e.getZ() - this.getZ();
            double d = Math.sqrt(dx * dx + dz * dz);
            // A monster standing exactly on the centre has no direction, so a random one is
            // picked. If that is also near zero, this monster is skipped for this tick.
            if (d < 0.01) { dx = this.getRandom().nextDouble() - 0.5; dz = this.getRandom().nextDouble() - 0.5; d = Math.sqrt(dx * dx + dz * dz); if (d < 0.01) continue; }
            double pushStrength = 0.4;
            e.push((dx / d) * pushStrength, 0.0, (dz / d) * pushStrength);
            net.minecraft.world.phys.Vec3 em = e.getDeltaMovement();
            // After the 0.4 sideways shove, the monster's horizontal speed is multiplied by 0.4
            // and its vertical speed is kept, which slows anything inside the plant's block.
            e.setDeltaMovement(em.multiply(pushStrength, 1.0, pushStrength));
        }
    }



    // ---- Mechanics -----------------------------------------------------------------------

    @Override public void knockback(double strengthMult, double x, double z) { }
    /**
     * Any motion caused by damage is zeroed right after the base handling, alongside the empty
     * knockback override.
     */
    @Override public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) { boolean ok = super.hurt(source, amount); this.setDeltaMovement(0, 0, 0); return ok; }

    // ---------- Animación cliente ----------
    @Override public net.minecraft.world.entity.AnimationState getIdleAnimationState() { return this.idleAnimationState; }
    @Override public net.minecraft.world.entity.AnimationState getAttackAnimationState() { return this.attackAnimationState; }
    @Override public net.minecraft.world.entity.AnimationState getDeathAnimationState() { return this.deathAnimationState; }
    @Override public net.minecraft.world.entity.AnimationState getChewAnimationState() { return this.chewAnimationState; }

}
