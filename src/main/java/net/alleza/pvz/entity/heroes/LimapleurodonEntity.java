package net.alleza.pvz.entity.heroes;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.FrijolEntity;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.animation.LimapleurodonAnimationAccess;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

/*
 * Limapleurodon: planta inmovil y sin AI que dispara frijoles.
 *
 *  - No anda ni salta: solo gira. Mira al Monster mas cercano a hasta
 *    SHOOT_RANGE bloques (en el plano XZ, con margen vertical de 1 bloque)
 *    y, si lo tiene encarado, dispara un FrijolEntity; si no hay objetivo,
 *    alterna para mirar a los lados.
 *  - Se mantiene centrada en su bloque, flota en agua de fuente y cae con
 *    gravedad propia si no esta apoyada.
 *  - No recibe knockback, no desaparece por distancia y se retira al
 *    instante al morir.
 */
public class LimapleurodonEntity extends PathfinderMob implements LimapleurodonAnimationAccess {

    /**
     * Entity event id sent to the client on each shot. It must not clash with the ids that
     * super.handleEntityEvent already handles, or the shot would also trigger that vanilla effect.
     */
    public static final byte ATTACK_EVENT = 4;
    /**
     * Number of client ticks the attack animation plays before tick() stops it. The bean shot
     * interval is 40 ticks, so a new shot restarts the animation before this limit is reached.
     */
    private static final int ATTACK_ANIMATION_TICKS = 52;

    /** Velocidad del frijol disparado. */
    public static final double FRIJOL_SPEED = 0.5;
    /** Alcance de disparo en bloques. */
    public static final double SHOOT_RANGE = 20.0;
    /** Ticks entre disparos (2 segundos). */
    private static final int SHOOT_INTERVAL_TICKS = 40;
    /** Altura a la que flota sobre el bloque de agua. */
    public static final double FLOAT_HEIGHT = 0.93;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    /**
     * Starts at MIN_VALUE so the elapsed-time check cannot be misread before the first shot. The
     * field is only written on the client.
     */
    private int attackAnimationStartTick = Integer.MIN_VALUE;

    private int yawTimer = 40;
    /**
     * NaN means no idle heading has been chosen yet. updateRotation then seeds it from the current
     * yaw, so the first idle turn does not snap toward 0.
     */
    private float targetYaw = Float.NaN;
    private int shootCooldown = 0;

    public LimapleurodonEntity(EntityType<? extends LimapleurodonEntity> type, Level level) {
        super(type, level);
        // With NoAi the vanilla movement and physics step is skipped. That is why tick() applies
        // gravity, floating and the move calls itself.
        this.setNoAi(true);
        this.setNoGravity(false);
        // Persistence plus removeWhenFarAway returning false keeps the plant from despawning.
        this.setPersistenceRequired();
    }

    /** Sin metas de AI: punteria y disparo se hacen a mano en tick. */
    @Override
    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    @Override
    public AnimationState getIdleAnimationState() {
        return this.idleAnimationState;
    }

    @Override
    public AnimationState getAttackAnimationState() {
        return this.attackAnimationState;
    }

    @Override
    public AnimationState getDeathAnimationState() {
        return this.deathAnimationState;
    }

    /** Cliente: animaciones. Servidor: posicion, flotacion/gravedad, punteria y disparo. */
    @Override
    public void tick() {
        // super.tick runs first so the vanilla update happens before the plant re-centres and
        // applies its own vertical motion.
        super.tick();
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

        // Re-centring happens every server tick, before the water and gravity step. Any horizontal
        // drift is snapped back, and only Y is ever moved.
        this.centerOnBlock();

        // Flota sobre el agua de fuente, a FLOAT_HEIGHT sobre el bloque, con un leve vaiven.
        BlockPos agua = BlockPos.containing(this.getX(),
                this.getY() + 0.05, this.getZ());
        FluidState fluid = this.level().getFluidState(agua);
        if (fluid.is(Fluids.WATER) && fluid.isSource()) {
            // The target height bobs by ±0.02 blocks around the water block Y + 0.93. The sine has
            // a period of about 63 ticks.
            double meta = agua.getY() + FLOAT_HEIGHT + Math.sin(this.tickCount * 0.1) * 0.02;
            double dy = meta - this.getY();
            // The step is capped at 0.3 blocks per tick. Inside the 0.02 dead zone it stops
            // completely, so the plant does not jitter around the target height.
            double paso = Mth.clamp(dy, -0.3, 0.3);
            this.setDeltaMovement(0, Math.abs(dy) > 0.02 ? paso : 0.0, 0);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            // Suelo normal: gravedad (sin ella, en aire quedaria flotando en altura).
            Vec3 m = this.getDeltaMovement();
            // Gravity is 0.08 per tick with a terminal speed of -3. Only Y survives, because X and
            // Z are zeroed to keep the plant on its block.
            double nextY = m.y - 0.08;
            if (nextY < -3.0) nextY = -3.0;
            this.setDeltaMovement(0, nextY, 0);
            this.move(MoverType.SELF, this.getDeltaMovement());
        }

        // A dying plant still floats or falls, but it neither aims nor shoots.
        if (this.isDeadOrDying()) {
            return;
        }

        Monster objetivo = this.buscarObjetivo();
        if (objetivo != null) {
            float diff = this.apuntar(objetivo);
            // The cooldown counts down only while there is a target. A shot fires only when the
            // aim is within 10 degrees, otherwise the countdown keeps running until it is.
            if (--this.shootCooldown <= 0 && Math.abs(diff) < 10.0f) {
                this.shootCooldown = SHOOT_INTERVAL_TICKS;
                this.disparar(objetivo);
            }
        } else {
            // Losing the target resets the cooldown, so the next target can be shot as soon as the
            // plant is facing it.
            this.shootCooldown = 0;
            this.updateRotation();
        }
    }

    /**
     * El Monster mas cercano a hasta {@link #SHOOT_RANGE} bloques, en el
     * plano XZ y con un margen vertical de 1 bloque. Se excluye a los
     * aliados y a los hipnotizados.
     */
    private Monster buscarObjetivo() {
        // The box is widened by 20 horizontally and 1 vertically. The filter and the XZ distance
        // check then narrow it to a true circle of radius SHOOT_RANGE.
        AABB zona = this.getBoundingBox().inflate(SHOOT_RANGE, 1.0, SHOOT_RANGE);
        Monster mejor = null;
        double mejorDist = Double.MAX_VALUE;
        for (Monster m : this.level().getEntitiesOfClass(Monster.class, zona,
                e -> e.isAlive() && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e)
                        && Math.abs(e.getY() - this.getY()) <= 1.0)) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double d = dx * dx + dz * dz;
            // Squared distances are compared to avoid a sqrt call. For example, 20² gives the
            // limit 400. On a tie, the first entity found is kept.
            if (d <= SHOOT_RANGE * SHOOT_RANGE && d < mejorDist) {
                mejorDist = d;
                mejor = m;
            }
        }
        return mejor;
    }

    /** Gira hacia el objetivo (como mucho 30 grados por tick) y devuelve el desfase. */
    private float apuntar(LivingEntity objetivo) {
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        // This converts atan2 to degrees (the factor is 180/π) and subtracts 90 to match
        // Minecraft's yaw convention, where 0 faces +Z.
        float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0f;
        float diff = Mth.wrapDegrees(want - this.getYRot());
        // The turn is capped at 30 degrees per tick. The returned diff is the error measured
        // before turning, so a shot may fire up to 10 degrees off.
        float turn = Mth.clamp(diff, -30.0f, 30.0f);
        if (turn != 0.0f) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
        return diff;
    }

    /** Dispara un FrijolEntity hacia el objetivo. */
    public void disparar(Monster objetivo) {
        if (this.level() instanceof ServerLevel serverLevel) {
            FrijolEntity frijol =
                    ModEntities.FRIJOL.get().create(serverLevel);
            if (frijol == null) {
                return;
            }
            double dx = objetivo.getX() - this.getX();
            double dz = objetivo.getZ() - this.getZ();
            double largo = Math.sqrt(dx * dx + dz * dz);
            // The target is on the plant's own vertical axis, so there is no direction to
            // normalise and nothing is fired.
            if (largo < 0.001) {
                return;
            }
            dx /= largo;
            dz /= largo;
            // This yaw formula is the same convention as apuntar, written as atan2(-dx, dz). The
            // plant snaps exactly onto the target when it fires.
            float yaw = (float) (Mth.atan2(-dx, dz) * Mth.RAD_TO_DEG);
            this.setYRot(yaw);
            this.setYBodyRot(yaw);
            this.setYHeadRot(yaw);
            // Sale desde el centro del bloque, un poco adelantado en la direccion del disparo.
            double sx = Math.floor(this.getX()) + 0.5 + dx * 0.7;
            double sz = Math.floor(this.getZ()) + 0.5 + dz * 0.7;
            frijol.moveTo(sx, this.getY() + 1.3, sz, yaw, 0.0f);
            frijol.setDeltaMovement(new Vec3(dx * FRIJOL_SPEED, 0.0, dz * FRIJOL_SPEED));
            // The bean's starting point in XZ is passed to setOrigen.
            frijol.setOrigen(sx, sz);
            serverLevel.addFreshEntity(frijol);
            // Avisa al cliente para que reproduzca la animacion de disparo.
            this.level().broadcastEntityEvent(this, ATTACK_EVENT);
        }
    }

    /** Devuelve la planta al centro del bloque si algo la desplaza. */
    private void centerOnBlock() {
        double cx = Math.floor(this.getX()) + 0.5;
        double cz = Math.floor(this.getZ()) + 0.5;
        // A 0.01 tolerance avoids calling moveTo every tick for float noise.
        if (Math.abs(this.getX() - cx) > 0.01 || Math.abs(this.getZ() - cz) > 0.01) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    /** Giro pausado cuando no hay objetivo al alcance: mira a los lados. */
    private void updateRotation() {
        if (Float.isNaN(this.targetYaw)) {
            this.targetYaw = this.getYRot();
        }
        if (--this.yawTimer <= 0) {
            // A new idle heading is chosen every 40–99 ticks and turned toward at most 8 degrees
            // per tick.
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

    /** Reproduce la animacion de disparo en el cliente. */
    @Override
    public void handleEntityEvent(byte eventId) {
        if (eventId == ATTACK_EVENT) {
            // Only the client starts the animation. The server never records the start tick.
            if (this.level().isClientSide) {
                this.attackAnimationStartTick = this.tickCount;
                this.attackAnimationState.start(this.tickCount);
            }
        } else {
            super.handleEntityEvent(eventId);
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
        // This follows the vanilla push formula, but the resulting impulse is scaled by 0.05. Only
        // the other entity is pushed; this plant never moves.
        double dist = Mth.absMax(dx, dz);
        if (dist >= 0.01) {
            dist = Math.sqrt(dist);
            dx /= dist;
            dz /= dist;
            double scale = 1.0 / dist;
            if (scale > 1.0) scale = 1.0;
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
        // The search box is widened 0.3 in XZ, so only monsters nearly touching the plant are
        // found. Plants, allies and hypnotised mobs are left out, matching the targeting filter.
        java.util.List<Monster> cercanos = this.level().getEntitiesOfClass(Monster.class,
                this.getBoundingBox().inflate(0.3, 0.0, 0.3),
                e -> e.isAlive() && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e));
        for (Monster m : cercanos) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // When the monster is exactly on top of the plant there is no direction, so a random
            // one is used. If that one is also too short, the monster is skipped for this tick.
            if (dist < 0.01) {
                dx = this.getRandom().nextDouble() - 0.5;
                dz = this.getRandom().nextDouble() - 0.5;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01) continue;
            }
            m.push(dx / dist * 0.4, 0.0, dz / dist * 0.4);
            // The monster's horizontal speed is cut to 40% after the push, so it slides around the
            // plant instead of building up momentum against it.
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
        // Zeroing motion after damage wipes any movement that super.hurt applied, which keeps the
        // plant on its block.
        this.setDeltaMovement(0, 0, 0);
        return ok;
    }

    /** Se retira al instante al morir, sin esperar los 20 ticks habituales. */
    @Override
    protected void tickDeath() {
        ++this.deathTime;
        // The plant is removed on the first death tick. Event 60 asks the client to show the usual
        // death particles before the entity goes away.
        if (this.deathTime >= 1 && !this.level().isClientSide() && !this.isRemoved()) {
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    /** No desaparece aunque no haya jugadores cerca. */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }
}
