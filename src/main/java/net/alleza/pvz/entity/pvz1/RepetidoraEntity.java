/*
 * A rooted plant mob that shoots two-pea bursts at the nearest eligible monster. Vanilla AI is
 * off, and all server behaviour lives in tick(): it keeps itself centered, turns into its item in
 * water, falls when unsupported, then aims and fires. disparar() launches the first pea at once,
 * stores its direction in the second* fields and arms pendingSecondShot, which tick() counts down
 * to call dispararSegundo(). It also broadcasts ATTACK_EVENT, which handleEntityEvent() turns into
 * the client attack animation, and the client branch of tick() stops that animation after 11
 * ticks. It also shoves touching monsters outward and ignores knockback.
 */
package net.alleza.pvz.entity.pvz1;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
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
import net.alleza.pvz.entity.GuisanteEntity;
import net.alleza.pvz.entity.animation.RepetidoraAnimationAccess;

/**
 * Repetidora (PvZ original).
 * Dispara DOS guisantes por cada ataque (primero uno y tras breve pausa otro).
 */
public class RepetidoraEntity extends PathfinderMob implements RepetidoraAnimationAccess {

    /**
     * Sent with broadcastEntityEvent and consumed in handleEntityEvent before super sees it.
     */
    public static final byte ATTACK_EVENT = 4;

    /** Ticks que dura la animación de ataque. */
    private static final int ATTACK_ANIMATION_TICKS = 11;
    /** Velocidad de los guisantes. */
    public static final double PEA_SPEED = 0.4;
    /** Rango de búsqueda de objetivos (bloques). */
    public static final double SHOOT_RANGE = 20.0D;
    /** Intervalo en ticks entre disparos completos. */
    private static final int SHOOT_INTERVAL_TICKS = 30;
    /** Ticks entre el primer y segundo guisante de la ráfaga. */
    private static final int SECOND_PEA_DELAY_TICKS = 6;

    /**
     * These three states are driven only on the client.
     */
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    /**
     * Client-only tick at which the current attack animation started.
     */
    private int attackAnimationStartTick = Integer.MIN_VALUE;
    /**
     * Ticks until the next random idle facing is chosen; the first change comes after 40 ticks.
     */
    private int yawTimer = 40;
    /**
     * NaN means no idle target has been chosen yet, and updateRotation() seeds it with the current
     * yaw.
     */
    private float targetYaw = Float.NaN;
    /** Cooldown entre disparos completos. Empieza en 0 para que pueda atacar nada más plantarla. */
    private int shootCooldown = 0;

    /** Ticks restantes hasta el disparo del segundo guisante (-1 = ninguno pendiente). */
    private int pendingSecondShot = -1;
    /**
     * The unit direction and yaw of the first pea, reused unchanged for the second pea.
     */
    private double secondDx;
    private double secondDz;
    private float secondYaw;

    public RepetidoraEntity(EntityType<? extends RepetidoraEntity> entityType, Level level) {
        super(entityType, level);
        // With AI off no goals run, so falling, aiming and shooting are all done by hand in
        // tick().
        this.setNoAi(true);
        this.setNoGravity(false);
        // Keeps the plant from despawning.
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Inmóvil. Sólo ataca mediante tick().
    }

    /**
     * 20 health and zero movement speed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    @Override
    public AnimationState idleAnimationState() {
        return this.idleAnimationState;
    }

    @Override
    public AnimationState attackAnimationState() {
        return this.attackAnimationState;
    }

    @Override
    public AnimationState deathAnimationState() {
        return this.deathAnimationState;
    }

    @Override
    public void tick() {
        super.tick();

        // On the client only the animation states change: death takes priority over idle and
        // attack.
        if (this.level().isClientSide) {
            if (this.isDeadOrDying()) {
                this.idleAnimationState.stop();
                this.attackAnimationState.stop();
                this.deathAnimationState.startIfStopped(this.tickCount);
            } else {
                this.deathAnimationState.stop();
                this.idleAnimationState.startIfStopped(this.tickCount);
                if (this.attackAnimationState.isStarted()
                        && this.tickCount - this.attackAnimationStartTick >= ATTACK_ANIMATION_TICKS) {
                    this.attackAnimationState.stop();
                }
            }
            return;
        }

        // Mantiene la planta centrada en su bloque.
        this.centerOnBlock();

        // Converting returns early, which skips falling, aiming and any pending second pea.
        if (!this.level().isClientSide && this.isInWater()) {
            net.alleza.pvz.entity.ModEntities.convertirEnSobre(this, net.alleza.pvz.entity.ModEntities.REPETIDORA_ITEM.get());
            return;
        }

        // Cae si no está apoyada; si lo está, se queda quieta.
        if (!net.alleza.pvz.entity.ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 m = this.getDeltaMovement();
            double nextY = m.y - 0.08D;
            if (nextY < -3.0D) {
                nextY = -3.0D;
            }
            this.setDeltaMovement(0, nextY, 0);
            this.move(net.minecraft.world.entity.MoverType.SELF, this.getDeltaMovement());
        } else {
            this.setDeltaMovement(Vec3.ZERO);
        }

        // A dying plant still falls but stops aiming, and it never counts down a pending second
        // pea.
        if (this.isDeadOrDying()) {
            return;
        }

        Monster objetivo = this.buscarObjetivo();
        if (objetivo != null) {
            float diff = this.apuntar(objetivo);
            // The cooldown drops every tick a target exists, even while still turning, so it can
            // go below zero. The plant then fires on the first tick its pre-turn error is under
            // 10°. With steady aim, bursts come every 30 ticks.
            if (--this.shootCooldown <= 0 && Math.abs(diff) < 10.0F) {
                this.shootCooldown = SHOOT_INTERVAL_TICKS;
                this.disparar(objetivo);
            }
        } else {
            // Resetting to 0 lets a newly found target be shot on the first tick it is aimed at.
            this.shootCooldown = 0;
            // Sin objetivos: girar lentamente de forma aleatoria.
            this.updateRotation();
        }

        // Gestión del segundo guisante (breve pausa entre los dos tiros).
        if (this.pendingSecondShot > 0 && --this.pendingSecondShot <= 0) {
            this.pendingSecondShot = -1;
            this.dispararSegundo();
        }
    }

    /** Busca el monstruo más cercano dentro de {@link #SHOOT_RANGE}. */
    private Monster buscarObjetivo() {
        // The box reaches 20 blocks horizontally but only 1 vertically, matching the height filter
        // below.
        AABB zona = this.getBoundingBox().inflate(SHOOT_RANGE, 1.0D, SHOOT_RANGE);
        Monster mejor = null;
        double mejorDist = Double.MAX_VALUE;
        for (Monster m : this.level().getEntitiesOfClass(Monster.class, zona,
                e -> e.isAlive()
                        && !(e instanceof net.alleza.pvz.entity.heroes.RabanosaurioEntity)
                        && !(e instanceof net.alleza.pvz.entity.pvz2.BonkChoiEntity)
                        && !(e instanceof net.alleza.pvz.entity.heroes.BananosaurioEntity)
                        && !(e instanceof net.alleza.pvz.entity.heroes.MataMagicaEntity)
                        && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(e)
                        && !net.alleza.pvz.entity.EscaneoAggroGoal.esPlantaAliada(e)
                        && Math.abs(e.getY() - this.getY()) <= 1.0D)) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double d = dx * dx + dz * dz;
            // Only horizontal distance counts. The squared check trims the box corners (up to
            // about 28 blocks) to a 20-block circle, and on ties the first monster found is kept.
            if (d <= SHOOT_RANGE * SHOOT_RANGE && d < mejorDist) {
                mejorDist = d;
                mejor = m;
            }
        }
        return mejor;
    }

    /** Gira hacia el objetivo rápidamente y devuelve la diferencia angular (wrapped). */
    private float apuntar(LivingEntity objetivo) {
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        // Uses Minecraft yaw, where 0 faces +Z. Example: a target at dx=0, dz=5 gives 90° − 90° =
        // 0°, the same value disparar() gets from atan2(-dx, dz).
        float want = (float) (Mth.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
        float diff = Mth.wrapDegrees(want - this.getYRot());
        // The turn is at most 30° per tick. The returned diff is the error before this turn, so a
        // target 25° away is turned to fully but shot only on the next tick.
        float turn = Mth.clamp(diff, -30.0F, 30.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
        return diff;
    }

    /** Dispara el primer guisante y deja el segundo pendiente tras {@link #SECOND_PEA_DELAY_TICKS}. */
    public void disparar(Monster objetivo) {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        double largo = Math.sqrt(dx * dx + dz * dz);
        // A target almost straight above or below gives no shot, yet the caller has already reset
        // the cooldown to 30.
        if (largo < 0.001D) {
            return;
        }
        dx /= largo;
        dz /= largo;
        // Orienta el modelo hacia el objetivo.
        float yaw = (float) (Mth.atan2(-dx, dz) * (180D / Math.PI));
        this.setYRot(yaw);
        this.setYBodyRot(yaw);
        this.setYHeadRot(yaw);

        // Primer guisante inmediato.
        this.dispararGuisante(serverLevel, dx, dz, yaw);

        // Guardar datos del segundo guisante para dispararlo tras la pausa.
        this.secondDx = dx;
        this.secondDz = dz;
        this.secondYaw = yaw;
        this.pendingSecondShot = SECOND_PEA_DELAY_TICKS + 1; // +1: tick() ya descuenta en este mismo tick

        this.level().broadcastEntityEvent(this, ATTACK_EVENT);
    }

    /** Dispara el segundo guisante de la ráfaga (se llama tras el retardo). */
    private void dispararSegundo() {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (this.isDeadOrDying()) {
            return;
        }
        // Reutiliza la dirección guardada del primer disparo (sin re-apuntar).
        this.dispararGuisante(serverLevel, this.secondDx, this.secondDz, this.secondYaw);
    }

    /** Crea y lanza un guisante desde el centro del bloque en la dirección dada. */
    private void dispararGuisante(ServerLevel serverLevel, double dx, double dz, float yaw) {
        // Sale del centro del bloque avanzando un poco en la dirección (para no
        // meterse en el propio bloque durante el primer tick).
        GuisanteEntity guisante = net.alleza.pvz.entity.ModEntities.GUISANTE.get().create(serverLevel);
        if (guisante == null) {
            return;
        }
        // The pea starts 0.7 blocks from the block center along the unit direction and 0.65 above
        // the feet, then moves 0.4 blocks per tick horizontally with no vertical speed.
        double sx = Math.floor(this.getX()) + 0.5D + dx * 0.7D;
        double sz = Math.floor(this.getZ()) + 0.5D + dz * 0.7D;
        guisante.moveTo(sx, this.getY() + 0.65D, sz, yaw, 0F);
        guisante.setDeltaMovement(new Vec3(dx * PEA_SPEED, 0.0D, dz * PEA_SPEED));
        // Stores the launch x/z on the pea.
        guisante.setOrigen(sx, sz);
        serverLevel.addFreshEntity(guisante);
    }

    /** Recoloca la planta exactamente en el centro de su bloque (x=bx+.5, z=bz+.5). */
    private void centerOnBlock() {
        double cx = Math.floor(this.getX()) + 0.5D;
        double cz = Math.floor(this.getZ()) + 0.5D;
        // The 0.01 tolerance stops a teleport from being issued every tick once the plant is
        // centered.
        if (Math.abs(this.getX() - cx) > 0.01D || Math.abs(this.getZ() - cz) > 0.01D) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    private void updateRotation() {
        if (Float.isNaN(this.targetYaw)) {
            this.targetYaw = this.getYRot();
        }
        if (--this.yawTimer <= 0) {
            // A new random facing in 0–360° is chosen every 40 to 99 ticks, and the plant turns
            // towards it by at most 8° per tick.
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
    public void handleEntityEvent(byte eventId) {
        if (eventId == ATTACK_EVENT) {
            // The attack start tick is recorded so the client branch of tick() can stop the
            // animation after ATTACK_ANIMATION_TICKS.
            if (this.level().isClientSide) {
                this.attackAnimationStartTick = this.tickCount;
                this.attackAnimationState.start(this.tickCount);
            }
            return;
        }
        super.handleEntityEvent(eventId);
    }

    @Override
    public boolean isPushable() {
        return true;
    }

    @Override
    public void push(Entity entity) {
        if (this.isPassengerOfSameVehicle(entity)) return;
        if (entity.noPhysics || this.noPhysics) return;
        double dx = entity.getX() - this.getX();
        double dz = entity.getZ() - this.getZ();
        // The larger of |dx| and |dz| is square-rooted and used for normalizing. Example: dx=0.25,
        // dz=0 gives dist 0.5, dx 0.5, scale 1, and a push of 0.025. Only the other entity is
        // pushed; this plant gets no push back.
        double dist = Mth.absMax(dx, dz);
        if (dist < 0.01D) return;
        dist = Math.sqrt(dist);
        dx /= dist;
        dz /= dist;
        double scale = 1.0D / dist;
        if (scale > 1.0D) scale = 1.0D;
        dx *= scale;
        dz *= scale;
        dx *= 0.05D;
        dz *= 0.05D;
        if (!entity.isVehicle() && entity.isPushable()) {
            entity.push(dx, 0, dz);
        }
    }

    @Override
    protected void pushEntities() {
        // Replaces the default push handling, so only filtered monsters within 0.3 blocks
        // horizontally are shoved. Each gets a radial push of 0.4 and then keeps 40% of its
        // horizontal velocity. Example: a resting monster ends up moving 0.16 outward.
        for (Monster m : this.level().getEntitiesOfClass(
                Monster.class,
                this.getBoundingBox().inflate(0.3D, 0.0D, 0.3D),
                e -> e.isAlive()
                        && !(e instanceof net.alleza.pvz.entity.heroes.RabanosaurioEntity)
                        && !(e instanceof net.alleza.pvz.entity.pvz2.BonkChoiEntity)
                        && !(e instanceof net.alleza.pvz.entity.heroes.BananosaurioEntity)
                        && !(e instanceof net.alleza.pvz.entity.heroes.MataMagicaEntity)
                        && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(e)
                        && !net.alleza.pvz.entity.EscaneoAggroGoal.esPlantaAliada(e))) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 0.01D) {
                // Monsters standing on the exact center get a random direction; if that is also
                // near zero, they are skipped this tick.
                dx = this.getRandom().nextDouble() - 0.5D;
                dz = this.getRandom().nextDouble() - 0.5D;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01D) continue;
            }
            m.push(dx / dist * 0.4D, 0.0D, dz / dist * 0.4D);
            m.setDeltaMovement(m.getDeltaMovement().multiply(0.4D, 1.0D, 0.4D));
        }
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // Inmóvil: no recibe knockback.
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean ok = super.hurt(source, amount);
        // Clears any motion the damage caused, so hits never move the plant.
        this.setDeltaMovement(Vec3.ZERO);
        return ok;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // The burst state is not saved, so after loading the cooldown is 0 and no second pea is
        // pending.
        super.addAdditionalSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
    }
}
