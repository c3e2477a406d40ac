/*
 * A stationary plant mob that turns toward the nearest eligible Monster near its own height and
 * lobs a SandiaEntity at it. On the server, tick snaps it to the block centre, hands it to
 * ModEntities.convertirEnSobre when in water, applies its own gravity, then runs a two-stage shot.
 * When aim is within 10 degrees and the cooldown has run out, it stores the target, starts a
 * 12-tick delay and broadcasts ATTACK_EVENT. When the delay reaches zero it fires at the stored
 * target if that target is still alive in the same level. Contact pushes Monsters away while the
 * plant itself ignores knockback and the motion that damage gives it.
 */
package net.alleza.pvz.entity.pvz1;

import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.SandiaEntity;
import net.alleza.pvz.entity.animation.MelonpultaAnimationAccess;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

public class MelonpultaEntity extends PathfinderMob implements MelonpultaAnimationAccess {

    /**
     * Entity event id sent from server to clients to start the attack animation; handleEntityEvent
     * consumes it without passing it to super.
     */
    public static final byte ATTACK_EVENT = 4;
    /**
     * The client stops attackAnimationState once tickCount is this many ticks past
     * attackAnimationStartTick.
     */
    private static final int ATTACK_ANIMATION_TICKS = 30;
    // Retardo desde la orden de lanzar hasta que sale la sandía
    private static final int SHOT_DELAY_TICKS = 12;
    /**
     * Horizontal radius in blocks, used both to inflate the search box and as a squared-distance
     * cutoff of 400, so the search area is a circle rather than the box's square.
     */
    public static final double SHOOT_RANGE = 20.0;
    /**
     * The counter only decrements on ticks with a target, so these 60 ticks are counted only while
     * something is being tracked.
     */
    private static final int SHOOT_INTERVAL_TICKS = 60;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    /**
     * Client tick at which the attack animation last started. It is read only while
     * attackAnimationState is started, and that only happens after handleEntityEvent has set it.
     */
    private int attackAnimationStartTick = Integer.MIN_VALUE;

    /**
     * Ticks left before idle wandering picks a new random heading.
     */
    private int yawTimer = 40;
    /**
     * NaN until the first idle tick, when updateRotation seeds it with the current yaw.
     */
    private float targetYaw = Float.NaN;
    /**
     * Goes negative while a target is tracked and is reset to 0 when none is found, so a newly
     * seen target can be fired at as soon as it is aimed at.
     */
    private int shootCooldown = 0;
    /**
     * -1 means no shot is pending, a positive value counts down, and 0 fires on that tick.
     */
    private int shotDelay = -1;
    /**
     * Target captured when the shot order is given; cleared when the delay expires, whether or not
     * the shot is fired.
     */
    private Monster pendingTarget;

    /**
     * AI is disabled, so falling, aiming and firing all come from the manual steps in tick.
     */
    public MelonpultaEntity(EntityType<? extends MelonpultaEntity> entityType, Level level) {
        super(entityType, level);
        this.setNoAi(true);
        this.setNoGravity(false);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Sin objetivos: no se mueve, solo apunta y lanza sandías
    }

    /**
     * Base attributes: 30 health and zero movement speed.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    @Override
    public AnimationState getIdleAnimationState() {
        return idleAnimationState;
    }

    @Override
    public AnimationState getAttackAnimationState() {
        return attackAnimationState;
    }

    @Override
    public AnimationState getDeathAnimationState() {
        return deathAnimationState;
    }

    @Override
    public void tick() {
        super.tick();

        // The client branch only drives the animation states and returns before any server logic.
        if (this.level().isClientSide) {
            if (isDeadOrDying()) {
                idleAnimationState.stop();
                attackAnimationState.stop();
                deathAnimationState.startIfStopped(tickCount);
            } else {
                deathAnimationState.stop();
                idleAnimationState.startIfStopped(tickCount);
                // Ends the attack animation 30 ticks after handleEntityEvent started it, while the
                // idle animation keeps running.
                if (attackAnimationState.isStarted()
                        && tickCount - attackAnimationStartTick >= ATTACK_ANIMATION_TICKS) {
                    attackAnimationState.stop();
                }
            }
            return;
        }

        // Estéticos
        centerOnBlock();

        // Convertir a item si se sumerge
        if (this.isInWater()) {
            // Returning here keeps a converted entity from going on to fall or fire this tick.
            ModEntities.convertirEnSobre(this, ModEntities.MELONPULTA_ITEM.get());
            return;
        }

        // Gravedad: la Melonpulta se planta en el suelo
        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            var m = this.getDeltaMovement();
            // Falls 0.08 faster each tick, capped at -3.0. From rest: -0.08, -0.16, and so on,
            // reaching the cap after about 38 ticks. Horizontal motion is zeroed every tick, so
            // pushes never move it sideways.
            double nextY = m.y - 0.08;
            if (nextY < -3.0) nextY = -3.0;
            this.setDeltaMovement(0, nextY, 0);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else {
            this.setDeltaMovement(0, 0, 0);
        }

        // A dying entity still falls, since gravity runs before this check, but it neither aims
        // nor fires.
        if (isDeadOrDying()) return;

        // Disparo diferido: la orden sale al apuntar y la sandía un instante
        // después
        if (shotDelay > 0) shotDelay--;
        // An order given at tick T sets 12 and is decremented on T+1 through T+12, so the melon
        // leaves on T+12. Resetting to -1 first lets a new order be given later in this same tick.
        if (shotDelay == 0) {
            shotDelay = -1;
            Monster objetivo = pendingTarget;
            pendingTarget = null;
            // The target may die or change level during the 12-tick delay, so it is checked again
            // before launching.
            if (objetivo != null && objetivo.isAlive() && objetivo.level() == this.level()) {
                lanzarSandia(objetivo);
            }
        }

        // IA: apunta siempre y lanza sandías cuando hay un zombi delante
        Monster objetivo = buscarObjetivo();
        if (objetivo != null) {
            float diff = apuntar(objetivo);
            // Example: cooldown 1 becomes 0, remaining deviation 6 degrees, no shot pending, so a
            // new order is given. A deviation of 12 degrees would leave the counter at 0 and retry
            // on the next tick.
            if (--shootCooldown <= 0 && Math.abs(diff) < 10.0F && shotDelay < 0) {
                shootCooldown = SHOOT_INTERVAL_TICKS;
                pendingTarget = objetivo;
                shotDelay = SHOT_DELAY_TICKS;
                this.level().broadcastEntityEvent(this, ATTACK_EVENT);
            }
        } else {
            // With no target, the cooldown is cleared and the plant returns to idle wandering.
            shootCooldown = 0;
            updateRotation();
        }
    }

    // Zombis dentro del rango (servidor), ignorando aliados y hipnotizados
    private Monster buscarObjetivo() {
        // The box reaches 1 block vertically, which matches the height filter below.
        AABB zona = this.getBoundingBox().inflate(SHOOT_RANGE, 1.0, SHOOT_RANGE);
        Monster mejor = null;
        double mejorDist = Double.MAX_VALUE;
        for (Monster m : this.level().getEntitiesOfClass(Monster.class, zona,
                e -> e.isAlive()
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e)
                        && Math.abs(e.getY() - this.getY()) <= 1.0)) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double d = dx * dx + dz * dz;
            // Keeps the nearest candidate by squared horizontal distance. On a tie the first one
            // found stays.
            if (d <= SHOOT_RANGE * SHOOT_RANGE && d < mejorDist) {
                mejorDist = d;
                mejor = m;
            }
        }
        return mejor;
    }

    // Gira el morro hacia el objetivo; devuelve la desviación restante en grados
    private float apuntar(LivingEntity objetivo) {
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        // Converts the math angle to Minecraft yaw, where 0 faces +Z. A target straight along +Z
        // gives atan2(1, 0) = 90 degrees, minus 90 = 0.
        float want = (float) (net.minecraft.util.Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        float diff = net.minecraft.util.Mth.wrapDegrees(want - this.getYRot());
        // Turns at most 30 degrees per tick. A 100-degree deviation is closed in 30, 30, 30 and
        // then 10 degrees.
        float turn = net.minecraft.util.Mth.clamp(diff, -30.0F, 30.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
        // The value returned is the deviation before this tick's turn, so the 10-degree firing
        // test in tick uses that pre-turn value.
        return diff;
    }

    private void lanzarSandia(LivingEntity objetivo) {
        // La sandía sale a 1,1 de altura, algo por detrás del centro del cuerpo
        Vec3 atras = Vec3.directionFromRotation(0.0F, this.yBodyRot).scale(-0.3);
        Vec3 origen = this.position().add(0.0, 1.1, 0.0).add(atras);
        // If the projectile type cannot be created, no shot is fired.
        SandiaEntity sandia = ModEntities.SANDIA.get().create(this.level());
        if (sandia == null) return;
        Vec3 velocidad = SandiaEntity.velocidadHaciaObjetivo(origen, objetivo);
        // Unlike apuntar, this takes atan2(x, z), so the melon's own yaw and pitch follow its
        // launch velocity.
        double yaw = Math.atan2(velocidad.x, velocidad.z) * (180.0 / Math.PI);
        double horiz = Math.sqrt(velocidad.x * velocidad.x + velocidad.z * velocidad.z);
        double pitch = Math.atan2(velocidad.y, horiz) * (180.0 / Math.PI);
        sandia.setOwner(this);
        sandia.moveTo(origen.x, origen.y, origen.z, (float) yaw, (float) pitch);
        // The previous-tick rotation is set as well, so the first rendered frame does not blend
        // from a zero rotation.
        sandia.yRotO = (float) yaw;
        sandia.xRotO = (float) pitch;
        sandia.setDeltaMovement(velocidad);
        this.level().addFreshEntity(sandia);
    }

    private void centerOnBlock() {
        // Snaps to the centre of the current block: x 3.7 becomes 3.5 and x -2.3 becomes -2.5. The
        // 0.01 tolerance avoids a teleport every tick.
        double cx = Math.floor(this.getX()) + 0.5;
        double cz = Math.floor(this.getZ()) + 0.5;
        if (Math.abs(this.getX() - cx) > 0.01 || Math.abs(this.getZ() - cz) > 0.01) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    /**
     * Idle wandering picks a random heading every 40 to 99 ticks and turns toward it by at most 8
     * degrees per tick.
     */
    private void updateRotation() {
        if (Float.isNaN(targetYaw)) targetYaw = this.getYRot();
        if (--yawTimer <= 0) {
            yawTimer = 40 + this.getRandom().nextInt(60);
            targetYaw = this.getRandom().nextFloat() * 360.0F;
        }
        float diff = net.minecraft.util.Mth.wrapDegrees(targetYaw - this.getYRot());
        float turn = net.minecraft.util.Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
    }

    @Override
    public void handleEntityEvent(byte eventId) {
        // Only the client starts the animation. The event is consumed on both sides.
        if (eventId == ATTACK_EVENT) {
            if (this.level().isClientSide) {
                attackAnimationStartTick = tickCount;
                attackAnimationState.start(tickCount);
            }
            return;
        }
        super.handleEntityEvent(eventId);
    }

    // Al chocar solo se empuja a la otra entidad; la Melonpulta no se mueve

    @Override
    public boolean isPushable() {
        // Returning true lets collisions reach the push override below.
        return true;
    }

    @Override
    public void push(Entity entity) {
        // Only the other entity is moved. Example: dx 0.4, dz 0.1 gives absMax 0.4 and square root
        // 0.632, so dx becomes 0.632 and dz 0.158. The scale 1/0.632 is capped at 1, and after the
        // 0.05 factor the push is 0.0316, 0.0079.
        if (this.isPassengerOfSameVehicle(entity)) return;
        if (entity.noPhysics || this.noPhysics) return;
        double dx = entity.getX() - this.getX();
        double dz = entity.getZ() - this.getZ();
        double len = net.minecraft.util.Mth.absMax(dx, dz);
        if (len >= 0.01) {
            len = Math.sqrt(len);
            dx /= len;
            dz /= len;
            double scale = 1.0 / len;
            if (scale > 1.0) scale = 1.0;
            dx *= scale;
            dz *= scale;
            dx *= 0.05;
            dz *= 0.05;
            if (!entity.isVehicle() && entity.isPushable()) {
                entity.push(dx, 0, dz);
            }
        }
    }

    @Override
    protected void pushEntities() {
        // Overrides the default pushing so that only Monsters passing the same exclusions as
        // targeting, with no height check, and within 0.3 blocks are shoved outward.
        for (Monster m : this.level().getEntitiesOfClass(Monster.class,
                this.getBoundingBox().inflate(0.3, 0.0, 0.3),
                e -> e.isAlive()
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e))) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // With nearly coincident centres there is no direction to push along, so a random one
            // is used. If that is also below 0.01 the entity is skipped.
            if (dist < 0.01) {
                dx = this.getRandom().nextDouble() - 0.5;
                dz = this.getRandom().nextDouble() - 0.5;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01) continue;
            }
            double strength = 0.4;
            m.push(dx / dist * strength, 0.0, dz / dist * strength);
            // After the 0.4 push, horizontal velocity is cut to 40% so the shove does not build up
            // over many ticks.
            m.setDeltaMovement(m.getDeltaMovement().multiply(0.4, 1.0, 0.4));
        }
    }

    /**
     * Empty on purpose, so hits never displace the plant.
     */
    @Override
    public void knockback(double strength, double x, double z) {
        // Inmune al empuje
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The damage is applied first, then any velocity it gave is cleared.
        boolean result = super.hurt(source, amount);
        this.setDeltaMovement(0, 0, 0);
        return result;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only inherited data is written, so shot and rotation timers start from their field
        // defaults after loading.
        super.addAdditionalSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
    }
}
