/*
 * Server side, each tick recenters the plant on its block, turns it into an item if it is in
 * water, applies its own straight-down gravity, then aims at the nearest enemy Monster and fires
 * bursts of four peas. A burst's first pea leaves at once from disparar, and the other three leave
 * from tick on a timer, using the direction stored when the burst started. The ATTACK_EVENT
 * broadcast is the only link to the client, which plays the attack animation for
 * ATTACK_ANIMATION_TICKS and otherwise idles, or plays the death animation while dying. It also
 * ignores knockback and shoves enemy monsters out of its block.
 */
package net.alleza.pvz.entity.pvz1;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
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
import net.alleza.pvz.entity.GuisanteEntity;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.animation.GatlingPeaAnimationAccess;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

public class GatlingPeaEntity extends PathfinderMob implements GatlingPeaAnimationAccess {
    public static final byte ATTACK_EVENT = 4;
    private static final int ATTACK_ANIMATION_TICKS = 20;
    public static final double PEA_SPEED = 0.4;
    public static final double SHOOT_RANGE = 20.0;
    /**
     * Time between burst starts; a burst fires at 0, +5, +10 and +15 ticks, so it ends well inside
     * this 40-tick window.
     */
    private static final int SHOOT_INTERVAL_TICKS = 40;
    private static final int BURST_PEAS = 4;       // cuantos guisantes salen en cada racha
    private static final int BURST_GAP_TICKS = 5;  // ticks entre guisantes de la racha

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();
    /**
     * Client only: set from the attack event so tick can stop the animation 20 ticks later.
     */
    private int attackAnimationStartTick = Integer.MIN_VALUE;
    private int yawTimer = 40;
    private float targetYaw = Float.NaN;

    /**
     * Starts at 0 so the first target is shot on the first tick the plant is facing it.
     */
    private int shootCooldown = 0;             // servidor: ticks hasta la próxima racha
    /**
     * Only values above 0 fire, so both the initial -1 and the 0 left after a burst mean no burst
     * is running.
     */
    private int pendingBurstShots = -1;        // guisantes aún por disparar
    private int burstTimer;                    // ticks hasta el próximo guisante
    // Dirección de la racha en curso (los guisantes siguientes salen con temporizador).
    private double burstDx, burstDz;
    /**
     * Kept so later peas in a burst fly the same way even if the target moves, dies or leaves
     * range.
     */
    private float burstYaw;

    public GatlingPeaEntity(EntityType<? extends GatlingPeaEntity> entityType, Level level) {
        super(entityType, level);
        this.setNoAi(true);
        this.setNoGravity(false);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Sin goals de IA: la planta no se mueve.
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Como las plantas PvZ: SIN velocidad (inmovil).
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20)
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    @Override public AnimationState idleAnimationState() { return idleAnimationState; }
    @Override public AnimationState attackAnimationState() { return attackAnimationState; }
    @Override public AnimationState deathAnimationState() { return deathAnimationState; }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            if (this.isDeadOrDying()) {
                this.idleAnimationState.stop();
                this.attackAnimationState.stop();
                this.deathAnimationState.startIfStopped(this.tickCount);
            } else {
                this.deathAnimationState.stop();
                this.idleAnimationState.startIfStopped(this.tickCount);
                if (this.attackAnimationState.isStarted() && this.tickCount - this.attackAnimationStartTick >= ATTACK_ANIMATION_TICKS) {
                    this.attackAnimationState.stop();
                }
            }
        }
        else {
            this.centerOnBlock();
            if (!this.level().isClientSide && this.isInWater()) { ModEntities.convertirEnSobre(this, ModEntities.GATLING_ITEM.get()); return; }
            // Unsupported: falls 0.08 per tick faster, capped at -3.0, with horizontal motion
            // zeroed; after three ticks of falling from rest the speed is -0.24.
            if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
                Vec3 m = this.getDeltaMovement(); double nextY = m.y - 0.08; if (nextY < -3.0) nextY = -3.0;
                this.setDeltaMovement(0.0, nextY, 0.0);
                this.move(net.minecraft.world.entity.MoverType.SELF, this.getDeltaMovement());
            } else { this.setDeltaMovement(0.0, 0.0, 0.0); }
            // Returning here also drops any peas still pending in a burst.
            if (this.isDeadOrDying()) return; // muriendo: no ataca
            // Apunta al enemigo mas cercano y dispara una RACHA de 4 guisantes.
            Monster objetivo = this.buscarObjetivo();
            if (objetivo != null) {
                float diff = this.apuntar(objetivo);   // cara al enemigo + ángulo restante
                // The decrement runs on every tick with a target, even when not aimed. diff is
                // measured before apuntar's turn, so a target 25 degrees off is turned to fully
                // this tick but shot only on the next one.
                if (--this.shootCooldown <= 0 && Math.abs(diff) < 10.0F) { // solo dispara si ya lo mira
                    this.shootCooldown = SHOOT_INTERVAL_TICKS;
                    this.disparar(objetivo);
                }
            } else {
                // Resetting lets the next target that appears be shot as soon as the plant faces
                // it.
                this.shootCooldown = 0;
                // Sin enemigos -> "vigila" el bloque rotando despacio, con una quietud de vez en cuando.
                this.updateRotation();
            }
            // Sale el siguiente guisante de la ráfaga cada BURST_GAP_TICKS ticks.
            if (this.pendingBurstShots > 0 && --this.burstTimer <= 0) {
                // This runs whether or not a target is still found, so a started burst always
                // finishes unless the plant dies.
                this.burstTimer = BURST_GAP_TICKS;
                this.pendingBurstShots--;
                this.dispararGuisante((ServerLevel) this.level(), this.burstDx, this.burstDz, this.burstYaw);
            }
        }
    }

    /** Monster mas cercano dentro del alcance (disco) y a su misma altura. NO nuestras plantas, ni los
     * aliados, ni los hipnotizados. */
    private Monster buscarObjetivo() {
        // The box is a 20-block square, 1 block taller and lower; the filter and the distance
        // check below trim it to a disc at the plant's height.
        AABB box = this.getBoundingBox().inflate(SHOOT_RANGE, 1.0, SHOOT_RANGE);
        Monster best = null;
        double bestDist = Double.MAX_VALUE;
        for (Monster m : this.level().getEntitiesOfClass(Monster.class, box,
                _e -> _e.isAlive() && !(_e instanceof RabanosaurioEntity)
                        && !(_e instanceof BonkChoiEntity)
                        && !(_e instanceof BananosaurioEntity)
                        && !(_e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(_e)
                        && !EscaneoAggroGoal.esPlantaAliada(_e)
                        && Math.abs(_e.getY() - this.getY()) <= 1.0)) {
            double dx = m.getX()-this.getX(), dz = m.getZ()-this.getZ();
            double dSqr = dx*dx + dz*dz;
            // Trims the square's corners: a monster 15 blocks along X and 15 along Z has dSqr 450,
            // above 400, and is skipped.
            if (dSqr > SHOOT_RANGE*SHOOT_RANGE) continue;
            if (dSqr < bestDist) { bestDist = dSqr; best = m; }
        }
        return best;
    }

    /** Se encara al objetivo (vía yaw corporal) y DEVUELVE el ángulo que le queda por girar. */
    private float apuntar(LivingEntity objetivo) {
        double dx = objetivo.getX() - this.getX(), dz = objetivo.getZ() - this.getZ();
        // Converts to Minecraft yaw, where 0 faces +Z: a target straight along +Z gives atan2 of
        // 90, minus 90, so 0.
        float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        // Wrapped to the range -180 to 180 so the turn takes the short way; the caller uses this
        // pre-turn value for its 10-degree check.
        float diff = Mth.wrapDegrees(want - this.getYRot());
        float turn = Mth.clamp(diff, -30.0F, 30.0F);
        if (turn != 0.0F) { float next = this.getYRot() + turn; this.setYRot(next); this.setYBodyRot(next); this.setYHeadRot(next); }
        return diff;
    }

    public void disparar(Monster objetivo) {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        double dx = objetivo.getX() - this.getX(), dz = objetivo.getZ() - this.getZ();
        double largo = Math.sqrt(dx*dx + dz*dz);
        // A target on the plant's own spot has no direction, so no pea is fired, though the caller
        // has already reset the cooldown.
        if (largo < 0.001) return;
        dx /= largo; dz /= largo;
        // Same yaw convention as apuntar, but the body snaps to it fully instead of turning 30
        // degrees at a time.
        float yaw = (float) (Mth.atan2(-dx, dz) * Mth.RAD_TO_DEG);
        // Primer guisante al instante + arranca la racha (los otros 3 salen cada BURST_GAP_TICKS).
        this.setYRot(yaw); this.setYBodyRot(yaw); this.setYHeadRot(yaw);
        this.dispararGuisante(serverLevel, dx, dz, yaw);
        this.burstDx = dx; this.burstDz = dz; this.burstYaw = yaw;
        // With three pending and the timer at 6, the remaining peas leave 5, 10 and 15 ticks after
        // this one.
        this.pendingBurstShots = BURST_PEAS - 1;
        this.burstTimer = BURST_GAP_TICKS + 1; // +1: tick() ya descuenta en este mismo tick
        // Sent once per burst, so the client plays one attack animation for all four peas.
        this.level().broadcastEntityEvent(this, ATTACK_EVENT);
    }

    private void dispararGuisante(ServerLevel serverLevel, double dx, double dz, float yaw) {
        GuisanteEntity guisante = ModEntities.GUISANTE.get().create(serverLevel);
        // If creation fails this pea is skipped and the burst goes on.
        if (guisante == null) return;
        // Spawns one block from the block centre along the shot direction, 0.65 above the plant's
        // feet, and moves 0.4 per tick horizontally with no vertical speed.
        double sx = Math.floor(this.getX()) + 0.5 + dx*1.0;
        double sz = Math.floor(this.getZ()) + 0.5 + dz*1.0;
        guisante.moveTo(sx, this.getY()+0.65, sz, yaw, 0.0F);
        guisante.setDeltaMovement(new Vec3(dx*PEA_SPEED, 0.0, dz*PEA_SPEED));
        guisante.setOrigen(sx, sz);
        serverLevel.addFreshEntity(guisante);
    }

    private void centerOnBlock() {
        // Snaps only when more than 0.01 off centre: X 10.3 moves to 10.5.
        double cx = Math.floor(this.getX()) + 0.5, cz = Math.floor(this.getZ()) + 0.5;
        if (Math.abs(this.getX()-cx) > 0.01 || Math.abs(this.getZ()-cz) > 0.01)
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
    }

    // ---- "Vigilancia": rotación pausada cuando no hay enemigos -----------
    private void updateRotation() {
        if (Float.isNaN(this.targetYaw)) this.targetYaw = this.getYRot();
        // A new random heading comes every 40 to 99 ticks; until the first one, targetYaw is the
        // current yaw, so the plant holds still. At 8 degrees a tick, a 180-degree turn takes 23
        // ticks.
        if (--this.yawTimer <= 0) {
            this.yawTimer = 40 + this.getRandom().nextInt(60);
            this.targetYaw = this.getRandom().nextFloat() * 360.0F;
        }
        float diff = Mth.wrapDegrees(this.targetYaw - this.getYRot());
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) { float next = this.getYRot() + turn; this.setYRot(next); this.setYBodyRot(next); this.setYHeadRot(next); }
    }

    @Override
    public void handleEntityEvent(byte eventId) {
        if (eventId == ATTACK_EVENT) {
            // Only the client reacts; the server has nothing to do for this event.
            if (this.level().isClientSide) {
                this.attackAnimationStartTick = this.tickCount;
                this.attackAnimationState.start(this.tickCount);
            }
        } else super.handleEntityEvent(eventId);
    }

    @Override public boolean isPushable() { return true; }
    @Override public void push(net.minecraft.world.entity.Entity entity) {
        if (this.isPassengerOfSameVehicle(entity)) return;
        if (!entity.noPhysics && !this.noPhysics) {
            double dx = entity.getX()-this.getX(), dz = entity.getZ()-this.getZ();
            // Uses the larger of the two offsets: dx 0.25, dz 0.1 gives a root of 0.5, so offsets
            // 0.5 and 0.2, scale 2 capped to 1, then times 0.05, pushing the other entity by 0.025
            // and 0.01; the plant itself is never moved.
            double dist = Mth.absMax(dx, dz);
            if (dist >= 0.01) {
                dist = Math.sqrt(dist); dx/=dist; dz/=dist;
                double scale = 1.0/dist; if (scale > 1.0) scale = 1.0;
                dx*=scale; dz*=scale; dx*=0.05; dz*=0.05;
                if (!entity.isVehicle()) if (entity.isPushable()) entity.push(dx, 0.0, dz);
            }
        }
    }

    /**
     * Unlike buscarObjetivo, there is no height limit here; the box grows only 0.3 sideways.
     */
    @Override protected void pushEntities() {
        // La planta no se mueve, pero aparta lateralmente y frena a los enemigos que entran en su bloque.
        for (net.minecraft.world.entity.monster.Monster e : this.level().getEntitiesOfClass(
                net.minecraft.world.entity.monster.Monster.class,
                this.getBoundingBox().inflate(0.3, 0.0, 0.3),
                _e -> _e.isAlive() && !(_e instanceof RabanosaurioEntity)
                        && !(_e instanceof BonkChoiEntity)
                        && !(_e instanceof BananosaurioEntity)
                        && !(_e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(_e)
                        && !EscaneoAggroGoal.esPlantaAliada(_e))) {
            double dx = e.getX() - this.getX(), dz = e.getZ() - this.getZ();
            double d = Math.sqrt(dx * dx + dz * dz);
            // A monster exactly on the centre gets a random direction; if that is also under 0.01
            // long it is left alone this tick.
            if (d < 0.01) { dx = this.getRandom().nextDouble() - 0.5; dz = this.getRandom().nextDouble() - 0.5; d = Math.sqrt(dx * dx + dz * dz); if (d < 0.01) continue; }
            double pushStrength = 0.4;
            e.push((dx / d) * pushStrength, 0.0, (dz / d) * pushStrength);
            net.minecraft.world.phys.Vec3 em = e.getDeltaMovement();
            // Damping runs after the push, so a monster moving 0.1 along +X, pushed 0.4 more, ends
            // at 0.5 times 0.4, or 0.2.
            e.setDeltaMovement(em.multiply(pushStrength, 1.0, pushStrength));
        }
    }

    // ---- Mechanics -----------------------------------------------------------------------

    @Override public void knockback(double strengthMult, double x, double z) { }
    /**
     * Damage still applies, but any motion from the hit is cleared right away.
     */
    @Override public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) { boolean ok = super.hurt(source, amount); this.setDeltaMovement(0, 0, 0); return ok; }
    /**
     * Only the parent's data is saved, so cooldown, burst and rotation fields restart from their
     * initial values after a reload.
     */
    @Override public void addAdditionalSaveData(CompoundTag compound) { super.addAdditionalSaveData(compound); }
    @Override public void readAdditionalSaveData(CompoundTag compound) { super.readAdditionalSaveData(compound); }
}
