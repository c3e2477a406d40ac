/*
 * A stationary shooter mob that stays centred on its block, falls when it has no support, and
 * calls ModEntities.convertirEnSobre when it is in water. Each server tick, tick() picks the
 * nearest eligible Monster via buscarObjetivo, turns toward it with apuntar, and fires a pea
 * through disparar once the aim is close enough; with no target, updateRotation drifts its facing.
 * A right-click in mobInteract arms a delayed big-pea shot that a later tick() releases. Server
 * shots broadcast byte events, and handleEntityEvent turns them into client animation states that
 * tick() stops after fixed durations.
 */
package net.alleza.pvz.heroes.entity;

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
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

/**
 * Héroe Sombra Verde: se queda fija en su bloque y dispara guisantes al
 * monstruo más cercano. Clic derecho: lanza un Guisante Grande.
 */
public class SombraVerdeEntity extends PathfinderMob {

    /**
     * These ids are sent by broadcastEntityEvent and matched in handleEntityEvent, which does not
     * pass them to super, so no other event with these ids reaches this entity's parent handling.
     */
    public static final byte ATTACK_EVENT = 4;
    public static final byte SPECIAL_EVENT = 5;
    /** Duración de la animación de ataque. */
    private static final int ATTACK_ANIMATION_TICKS = 24;
    /** Duración de la animación especial. */
    private static final int SPECIAL_ANIMATION_TICKS = 38;
    /**
     * Blocks per tick for the normal pea; the straight-ahead big pea uses 1.3 times this (0.52),
     * the same speed dispararGrande passes explicitly.
     */
    public static final double PEA_SPEED = 0.4;
    /**
     * Used both to size the search box and as the squared-distance cutoff (400) in buscarObjetivo.
     */
    public static final double SHOOT_RANGE = 20.0;

    private static final int SHOOT_INTERVAL_TICKS = 16;
    private static final int SPECIAL_INTERVAL_TICKS = 500;
    /**
     * Ticks between the right-click and the big pea leaving.
     */
    private static final int SPECIAL_SHOOT_DELAY_TICKS = 19;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState specialAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    /**
     * Client-only start ticks, set together with the animation start in handleEntityEvent, so they
     * are only read once a real tick has been stored.
     */
    private int attackAnimationStartTick = Integer.MIN_VALUE;
    private int specialAnimationStartTick = Integer.MIN_VALUE;
    /**
     * yawTimer counts down idle ticks until a new random heading; a NaN targetYaw means no heading
     * has been chosen yet.
     */
    private int yawTimer = 40;
    private float targetYaw = Float.NaN;
    /**
     * Decremented only on ticks when the aim error is under 10 degrees, so the count pauses while
     * the mob is still turning.
     */
    private int shootCooldown = 0;
    private int specialCooldown = 0;
    /**
     * -1 means no special is pending; mobInteract sets it to 19 and tick() counts it down and
     * fires at zero.
     */
    private int specialShootTimer = -1;
    /**
     * The target chosen at click time; it may be null, which leads to the straight-ahead shot.
     */
    private Monster specialTarget;

    public SombraVerdeEntity(EntityType<? extends SombraVerdeEntity> entityType, Level level) {
        super(entityType, level);
        // No goals run, so all turning, falling and firing are driven by tick().
        this.setNoAi(true);
        this.setNoGravity(false);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Sin IA.
    }

    /**
     * 100 health and zero movement speed; the position is fixed anyway by centerOnBlock.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    @Override
    public void tick() {
        super.tick();

        // The client only updates animation states and returns before any of the server logic.
        if (this.level().isClientSide) {
            if (this.isDeadOrDying()) {
                this.idleAnimationState.stop();
                this.attackAnimationState.stop();
                this.specialAnimationState.stop();
                // startIfStopped keeps the start tick from the first dying tick, so the death
                // animation does not restart every tick.
                this.deathAnimationState.startIfStopped(this.tickCount);
            } else {
                this.deathAnimationState.stop();
                this.idleAnimationState.startIfStopped(this.tickCount);

                // The attack animation is stopped once 24 ticks have passed since the event that
                // started it.
                if (this.attackAnimationState.isStarted()
                        && this.tickCount - this.attackAnimationStartTick >= ATTACK_ANIMATION_TICKS) {
                    this.attackAnimationState.stop();
                }
                if (this.specialAnimationState.isStarted()
                        && this.tickCount - this.specialAnimationStartTick >= SPECIAL_ANIMATION_TICKS) {
                    this.specialAnimationState.stop();
                }
            }
            return;
        }

        // Bloqueo de posición: se queda quieta sobre el centro de su bloque,
        // antes incluso de la comprobación del agua.
        centerOnBlock();

        // In water the mob is converted and this tick ends before gravity or shooting.
        if (!this.level().isClientSide && this.isInWater()) {
            ModEntities.convertirEnSobre(this, ModEntities.SOMBRA_VERDE_ITEM.get());
            return;
        }

        // Manual gravity: velocity drops by 0.08 per tick and is capped at -3.0. From rest it is
        // -0.24 after three ticks and reaches the cap after about 38 ticks. Horizontal motion is
        // always zeroed.
        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 m = this.getDeltaMovement();
            double nextY = m.y - 0.08;
            if (nextY < -3.0) {
                nextY = -3.0;
            }
            this.setDeltaMovement(0.0, nextY, 0.0);
            this.move(net.minecraft.world.entity.MoverType.SELF, this.getDeltaMovement());
        } else {
            // When supported, all velocity is cleared, so nothing slides it off its block.
            this.setDeltaMovement(0.0, 0.0, 0.0);
        }

        // Dead or dying mobs still fall, because gravity runs before this check, but they do not
        // count down or shoot.
        if (this.isDeadOrDying()) {
            return;
        }

        if (this.specialCooldown > 0) {
            this.specialCooldown--;
        }
        // The timer goes from 19 down to 0 and fires once. It then stays at 0 rather than -1,
        // which keeps this block from running again.
        if (this.specialShootTimer > 0) {
            this.specialShootTimer--;
            if (this.specialShootTimer <= 0 && !this.isDeadOrDying()) {
                if (this.specialTarget != null && this.specialTarget.isAlive()) {
                    dispararGrande(this.specialTarget);
                } else {
                    dispararGrandeAdelante();
                }
                this.specialTarget = null;
            }
        }

        // Apunta SIEMPRE al mob más cercano: se gira hacia él.
        Monster objetivo = buscarObjetivo();
        if (objetivo != null) {
            // apuntar returns the error measured before this tick's turn. With an error of 25
            // degrees the mob turns fully but does not shoot; the next tick reads about 0 and can
            // shoot.
            float diff = apuntar(objetivo);
            // Dispara solo cuando ya está mirando al objetivo: ni antes (sin
            // disparos gratis al aire) ni con retraso.
            if (Math.abs(diff) < 10.0F && --this.shootCooldown <= 0) {
                this.shootCooldown = SHOOT_INTERVAL_TICKS;
                disparar(objetivo);
            }
        } else {
            // Resetting to 0 lets the first shot at a newly found target go out as soon as the aim
            // is within 10 degrees.
            this.shootCooldown = 0;
            updateRotation();
        }
    }

    /** El mob vivo más cercano dentro del radio de tiro (y misma altura). */
    private Monster buscarObjetivo() {
        // The box is square (20 blocks horizontally, 1 vertically), so the check at the distance
        // test trims its corners. A mob at offset (15, 15) is inside the box, but 450 > 400
        // excludes it.
        net.minecraft.world.phys.AABB zona = this.getBoundingBox()
                .inflate(SHOOT_RANGE, 1.0, SHOOT_RANGE);
        Monster mejor = null;
        double mejorDist = Double.MAX_VALUE;
        for (Monster m : this.level().getEntitiesOfClass(Monster.class, zona,
                e -> e.isAlive()
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(e)
                        && Math.abs(e.getY() - this.getY()) <= 1.0)) {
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

    /** Gira un paso hacia el objetivo; devuelve el error de apuntado en grados. */
    private float apuntar(LivingEntity objetivo) {
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        // Converts the math angle into this game's yaw, where 0 faces +Z. A target straight along
        // +Z gives 90 - 90 = 0; one along +X gives 0 - 90 = -90.
        float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        float diff = Mth.wrapDegrees(want - this.getYRot());
        // The turn is capped at 30 degrees per tick, so a 180-degree reversal takes six ticks.
        float turn = Mth.clamp(diff, -30.0F, 30.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
        return diff;
    }

    /** Dispara UN guisante recto hacia el objetivo. */
    public void disparar(Monster objetivo) {
        // Only the server spawns projectiles; a null from create means nothing is fired.
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        net.alleza.pvz.entity.GuisanteEntity guisante =
                net.alleza.pvz.entity.ModEntities.GUISANTE.get().create(serverLevel);
        if (guisante == null) return;
        lanzarGuisante(serverLevel, guisante, objetivo, 0.45, 0.75);
        // The attack event is sent even when lanzarGuisante returned early because the target
        // overlapped horizontally.
        this.level().broadcastEntityEvent(this, ATTACK_EVENT);
    }

    /** Dispara un guisante grande. Frente y altura como el normal. */
    public void dispararGrande(Monster objetivo) {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        net.alleza.pvz.entity.GuisanteGrandeEntity guisante =
                net.alleza.pvz.entity.ModEntities.GUISANTE_GRANDE.get().create(serverLevel);
        if (guisante == null) return;
        // Velocidad aparte de la del guisante normal (0.40).
        lanzarGuisante(serverLevel, guisante, objetivo, 0.45, 0.75, 0.52);
    }

    /**
     * Normal-pea overload; it fills in PEA_SPEED as the velocity.
     */
    private void lanzarGuisante(ServerLevel serverLevel,
            net.alleza.pvz.entity.GuisanteEntity guisante, Monster objetivo,
            double frente, double alto) {
        lanzarGuisante(serverLevel, guisante, objetivo, frente, alto, PEA_SPEED);
    }

    /** guisante = cualquier proyectil que se lanza recto (normal o grande). */
    private void lanzarGuisante(ServerLevel serverLevel,
            net.alleza.pvz.entity.GuisanteEntity guisante, Monster objetivo,
            double frente, double alto, double velocidad) {
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        double largo = Math.sqrt(dx * dx + dz * dz);
        // A target within 0.001 blocks horizontally has no usable direction, so no pea is spawned.
        if (largo < 0.001) {
            return;
        }
        dx /= largo;
        dz /= largo;

        // Same yaw convention as apuntar, written as atan2(-dx, dz); the body snaps exactly onto
        // the firing line.
        float yaw = (float) (Mth.atan2(-dx, dz) * Mth.RAD_TO_DEG);
        this.setYRot(yaw);
        this.setYBodyRot(yaw);
        this.setYHeadRot(yaw);

        // The pea starts from the block centre, offset by frente along the direction. At x = 3.5
        // firing along +X with frente 0.45, sx = 3.95; the height is getY() + alto.
        double sx = Math.floor(this.getX()) + 0.5 + dx * frente;
        double sz = Math.floor(this.getZ()) + 0.5 + dz * frente;
        guisante.moveTo(sx, this.getY() + alto, sz, yaw, 0.0F);
        guisante.setDeltaMovement(new Vec3(dx * velocidad, 0.0, dz * velocidad));
        // Passes the spawn point's horizontal coordinates to the projectile.
        guisante.setOrigen(sx, sz);
        serverLevel.addFreshEntity(guisante);
    }

    /**
     * Siempre centrada en el centro de su bloque. Se mueve de forma absoluta.
     */
    private void centerOnBlock() {
        // Positions within 0.01 of the centre are left alone; otherwise moveTo snaps the mob to
        // the centre, keeping Y and rotation.
        double cx = Math.floor(this.getX()) + 0.5;
        double cz = Math.floor(this.getZ()) + 0.5;
        if (Math.abs(this.getX() - cx) > 0.01 || Math.abs(this.getZ() - cz) > 0.01) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    /** Gira sin objetivo: cambia a un punto aleatorio de vez en cuando. */
    private void updateRotation() {
        if (Float.isNaN(this.targetYaw)) {
            this.targetYaw = this.getYRot();
        }
        if (--this.yawTimer <= 0) {
            // A new heading is picked every 40 to 99 ticks, anywhere from 0 to 360 degrees;
            // wrapDegrees makes the turn take the short way.
            this.yawTimer = 40 + this.getRandom().nextInt(60);
            this.targetYaw = this.getRandom().nextFloat() * 360.0F;
        }

        float diff = Mth.wrapDegrees(this.targetYaw - this.getYRot());
        // Idle turning is limited to 8 degrees per tick, much slower than aiming.
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
    }

    /**
     * Same readiness rule that mobInteract checks before arming the special.
     */
    public boolean isSpecialReady() {
        return this.isAlive() && this.specialCooldown <= 0;
    }

    @Override
    public net.minecraft.world.InteractionResult mobInteract(
            net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand) {
        // On the server, a ready special picks its target now, arms the 19-tick delay, starts the
        // 500-tick cooldown and sends the special animation event.
        if (!this.level().isClientSide && this.isAlive() && this.specialCooldown <= 0) {
            // El guisante grande apunta al mob más cercano; si ya no hay ninguno, al frente.
            this.specialTarget = buscarObjetivo();
            this.specialShootTimer = SPECIAL_SHOOT_DELAY_TICKS;
            this.specialCooldown = SPECIAL_INTERVAL_TICKS;
            this.level().broadcastEntityEvent(this, SPECIAL_EVENT);
            return net.minecraft.world.InteractionResult.CONSUME;
        }
        // On the client sidedSuccess gives SUCCESS; on the server it gives CONSUME.
        return net.minecraft.world.InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    /** Fallback: un guisante grande recto hacia donde mira. */
    private void dispararGrandeAdelante() {
        if (!(this.level() instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
            return;
        }
        net.alleza.pvz.entity.GuisanteGrandeEntity guisante =
                net.alleza.pvz.entity.ModEntities.GUISANTE_GRANDE.get().create(serverLevel);
        if (guisante == null) {
            return;
        }
        // The facing vector is (-sin, cos) of yaw, the inverse of the atan2(-dx, dz) conversion,
        // so the shot goes where the mob faces.
        float yawRad = this.getYRot() * Mth.DEG_TO_RAD;
        double dx = -Mth.sin(yawRad);
        double dz = Mth.cos(yawRad);
        float yaw = this.getYRot();
        double sx = Math.floor(this.getX()) + 0.5 + dx * 0.45;
        double sz = Math.floor(this.getZ()) + 0.5 + dz * 0.45;
        guisante.moveTo(sx, this.getY() + 0.75, sz, yaw, 0.0F);
        guisante.setDeltaMovement(new Vec3(dx * PEA_SPEED * 1.3, 0.0, dz * PEA_SPEED * 1.3));
        guisante.setOrigen(sx, sz);
        serverLevel.addFreshEntity(guisante);
    }

    @Override
    public void handleEntityEvent(byte eventId) {
        // start() restarts the animation even if it is already running, and the stored tick lets
        // tick() stop it after its duration.
        if (eventId == ATTACK_EVENT) {
            if (this.level().isClientSide) {
                this.attackAnimationStartTick = this.tickCount;
                this.attackAnimationState.start(this.tickCount);
            }
        } else if (eventId == SPECIAL_EVENT) {
            if (this.level().isClientSide) {
                this.specialAnimationStartTick = this.tickCount;
                this.specialAnimationState.start(this.tickCount);
            }
        } else {
            super.handleEntityEvent(eventId);
        }
    }

    @Override
    public boolean isPushable() {
        // Pushable, but push and knockback are overridden, so collisions move only the other
        // entity.
        return true;
    }

    @Override
    public void push(net.minecraft.world.entity.Entity entity) {
        if (this.isPassengerOfSameVehicle(entity) || entity.noPhysics || this.noPhysics) {
            return;
        }
        double dx = entity.getX() - this.getX();
        double dz = entity.getZ() - this.getZ();
        // Mth.absMax takes the larger absolute axis offset. For an entity 0.25 blocks away along
        // X: sqrt gives 0.5, dx becomes 0.5, the scale is capped at 1, and the push is 0.025.
        double dist = Mth.absMax(dx, dz);
        if (dist < 0.01) {
            return;
        }
        dist = Math.sqrt(dist);
        dx /= dist;
        dz /= dist;
        double scale = 1.0 / dist;
        if (scale > 1.0) {
            scale = 1.0;
        }
        dx *= scale;
        dz *= scale;
        dx *= 0.05;
        dz *= 0.05;
        if (!entity.isVehicle() && entity.isPushable()) {
            entity.push(dx, 0.0, dz);
        }
    }

    @Override
    protected void pushEntities() {
        // Monsters within 0.3 blocks horizontally are shoved 0.4 away from the mob, with the same
        // exclusions as targeting but no height limit.
        for (Monster m : this.level().getEntitiesOfClass(
                Monster.class, this.getBoundingBox().inflate(0.3, 0.0, 0.3),
                e -> e.isAlive()
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(e))) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 0.01) {
                // An exact overlap has no direction, so a random one is used; if that is also
                // degenerate, the monster is skipped.
                dx = this.getRandom().nextDouble() - 0.5;
                dz = this.getRandom().nextDouble() - 0.5;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01) {
                    continue;
                }
            }
            m.push(dx / dist * 0.4, 0.0, dz / dist * 0.4);
            // Damping applies after the push, so the monster keeps 40% of its combined velocity,
            // including 0.16 of the shove.
            m.setDeltaMovement(m.getDeltaMovement().multiply(0.4, 1.0, 0.4));
        }
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // Clavada en el sitio.
    }

    @Override
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
        boolean ok = super.hurt(source, amount);
        // Clears any motion the damage handling may have added.
        this.setDeltaMovement(0.0, 0.0, 0.0);
        return ok;
    }

    @Override
    public void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the cooldown is saved, so a pending special shot and its target are not restored
        // after reloading.
        tag.putInt("SpecialCooldown", this.specialCooldown);
    }

    @Override
    public void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without this key reads as 0, which leaves the special ready.
        this.specialCooldown = tag.getInt("SpecialCooldown");
    }
}
