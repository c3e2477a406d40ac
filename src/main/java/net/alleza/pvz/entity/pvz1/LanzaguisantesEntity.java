package net.alleza.pvz.entity.pvz1;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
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
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.GuisanteEntity;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.animation.LanzaguisantesAnimationAccess;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

/**
 * Static plant with AI disabled. On the server, tick() handles falling, aiming and shooting. On
 * the client, tick() only drives the idle, attack and death animations.
 */
public class LanzaguisantesEntity extends PathfinderMob implements LanzaguisantesAnimationAccess {
    /**
     * Entity event sent through broadcastEntityEvent after each shot. handleEntityEvent consumes
     * it on the client to restart the attack clip.
     */
    public static final byte ATTACK_EVENT = 4;
    // Duracion de la animacion de ataque, en ticks (0.55 s).
    private static final int ATTACK_ANIMATION_TICKS = 11;
    /**
     * Horizontal pea speed in blocks per tick. At 0.4, a pea covers 8 blocks per second, so
     * crossing the 20-block range takes about 50 ticks.
     */
    public static final double PEA_SPEED = 0.4;
    // Alcance de tiro en bloques.
    public static final double SHOOT_RANGE = 20.0;
    // Cadencia entre guisantes, en ticks.
    private static final int SHOOT_INTERVAL_TICKS = 30;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    /**
     * Only read while the attack animation is started, and handleEntityEvent always sets it right
     * before starting that animation.
     */
    private int attackAnimationStartTick = Integer.MIN_VALUE;

    // Rotacion: la planta gira poco a poco hacia una direccion aleatoria nueva cada cierto tiempo.
    private int yawTimer = 40;
    /**
     * NaN means there is no wander target yet. updateRotation seeds it from the current yaw so the
     * plant does not snap on the first idle tick.
     */
    private float targetYaw = Float.NaN;
    // Tiempo hasta el proximo guisante. Se inicializa a 0 para disparar al primer zombi que entre.
    private int shootCooldown = 0;

    public LanzaguisantesEntity(EntityType<? extends LanzaguisantesEntity> entityType, Level level) {
        super(entityType, level);
        // With AI off, vanilla movement and gravity are not applied, so tick() moves the plant
        // down itself when it has no support.
        this.setNoAi(true);
        this.setNoGravity(false);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Sin objetivos de IA: la planta apunta y dispara a los zombis cercanos desde el metodo tick.
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 32.0D)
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

        // The client only mirrors animation state. Everything below this branch runs on the
        // server.
        if (this.level().isClientSide) {
            if (this.isDeadOrDying()) {
                this.idleAnimationState.stop();
                this.attackAnimationState.stop();
                this.deathAnimationState.startIfStopped(this.tickCount);
            } else {
                this.deathAnimationState.stop();
                this.idleAnimationState.startIfStopped(this.tickCount);

                // Terminar el golpe por tiempo, para que el idle retome siempre;
                // el handleEntityEvent reinicia el golpe con cada disparo.
                if (this.attackAnimationState.isStarted()
                        && this.tickCount - this.attackAnimationStartTick >= ATTACK_ANIMATION_TICKS) {
                    this.attackAnimationState.stop();
                }
            }
            return;
        }

        // Snaps to the block centre before the fall check, so apoyada is tested at the centre of
        // the tile.
        this.centerOnBlock();

        // En agua la planta se convierte en sobre.
        if (!this.level().isClientSide() && this.isInWater()) {
            ModEntities.convertirEnSobre(this, ModEntities.LANZAGUISANTES_ITEM.get());
            return;
        }

        // Sin superficie de apoyo, la planta cae.
        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            // Manual gravity of 0.08 per tick, with the fall speed capped at 3 blocks per tick.
            // Horizontal motion is zeroed so the plant falls straight down.
            Vec3 m = this.getDeltaMovement();
            double nextY = m.y - 0.08D;
            if (nextY < -3.0D) nextY = -3.0D;
            this.setDeltaMovement(0.0D, nextY, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else {
            this.setDeltaMovement(Vec3.ZERO);
        }

        if (this.isDeadOrDying()) {
            return;
        }

        Monster objetivo = this.buscarObjetivo();
        if (objetivo != null) {
            // Mirar al zombi; solo dispara una vez encarado (y lo sigue segun se mueve).
            float diff = this.apuntar(objetivo);
            // Dispara solo cuando ya encara al objetivo, con una tolerancia de 10 grados.
            if (--this.shootCooldown <= 0 && Math.abs(diff) < 10.0F) {
                this.shootCooldown = SHOOT_INTERVAL_TICKS;
                this.disparar(objetivo);
            }
        } else {
            // Sin objetivo a la vista: no dispara; vuelve a la rotacion aleatoria poco a poco.
            this.shootCooldown = 0;
            this.updateRotation();
        }
    }

    // Zombi enemigo mas cercano dentro del rango de tiro y en el mismo nivel.
    private Monster buscarObjetivo() {
        // The box reaches 1 block up and down. The filter also requires |dy| <= 1, so only targets
        // at roughly the plant's own height are considered. The square box is then cut to a circle
        // by d <= 400 (20 squared) in the loop.
        AABB zona = this.getBoundingBox().inflate(SHOOT_RANGE, 1.0D, SHOOT_RANGE);
        List<Monster> zombis = this.level().getEntitiesOfClass(Monster.class, zona,
                e -> e.isAlive() && !(e instanceof RabanosaurioEntity) && !(e instanceof BonkChoiEntity) && !(e instanceof BananosaurioEntity) && !(e instanceof MataMagicaEntity) && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e)
                        && Math.abs(e.getY() - this.getY()) <= 1.0D);
        Monster mejor = null;
        double mejorDist = Double.MAX_VALUE;
        for (Monster m : zombis) {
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

    // Gira la planta (cuerpo y cabeza) un paso hacia el objetivo. Devuelve la desviacion
    // restante en grados para decidir cuando ya apunta.
    private float apuntar(LivingEntity objetivo) {
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        // Converts the angle from atan2 into Minecraft yaw, where 0 faces +Z. A target straight
        // along +Z gives atan2(1, 0) = 90 degrees, and 90 - 90 = 0.
        float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        float diff = Mth.wrapDegrees(want - this.getYRot());
        // Turns at most 30 degrees per tick, so a full 180-degree turn takes 6 ticks. The
        // unclamped remainder is returned for the 10-degree firing test.
        float turn = Mth.clamp(diff, -30.0F, 30.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
        return diff;
    }

    public void disparar(Monster objetivo) {
        if (!(this.level() instanceof ServerLevel sl)) {
            return;
        }
        GuisanteEntity guisante = ModEntities.GUISANTE.get().create(sl);
        if (guisante == null) {
            return;
        }
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        double largo = Math.sqrt(dx * dx + dz * dz);
        // A target almost exactly above or below has no horizontal direction, so nothing is fired.
        // The cooldown has already been reset by the caller.
        if (largo < 0.001) {
            return;
        }
        dx /= largo;
        dz /= largo;
        // Yaw de Minecraft para la direccion elegida, y apuntarlo tambien para que la
        // cabeza de la planta mire justo a donde sale el guisante.
        float yaw = (float) (Mth.atan2(-dx, dz) * Mth.RAD_TO_DEG);
        this.setYRot(yaw);
        this.setYBodyRot(yaw);
        this.setYHeadRot(yaw);
        // 0,7 bloques por delante del centro de la casilla y un poco por encima.
        double sx = Math.floor(this.getX()) + 0.5D + dx * 0.7D;
        double sz = Math.floor(this.getZ()) + 0.5D + dz * 0.7D;
        guisante.moveTo(sx, this.getY() + 0.65D, sz, yaw, 0.0F);
        guisante.setDeltaMovement(new Vec3(dx * PEA_SPEED, 0.0D, dz * PEA_SPEED));
        // Punto de salida del guisante.
        guisante.setOrigen(sx, sz);
        sl.addFreshEntity(guisante);
        // Sent after the pea is added, so clients start the attack clip on the same tick the pea
        // appears.
        this.level().broadcastEntityEvent(this, ATTACK_EVENT);
    }

    // Mantiene la planta centrada en su casilla.
    private void centerOnBlock() {
        double cx = Math.floor(this.getX()) + 0.5D;
        double cz = Math.floor(this.getZ()) + 0.5D;
        if (Math.abs(this.getX() - cx) > 0.01D || Math.abs(this.getZ() - cz) > 0.01D) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    // Gira muy poco a poco hacia direcciones aleatorias para que la planta cambie de orientacion.
    private void updateRotation() {
        // Initialised lazily, because yaw is not yet meaningful in the constructor.
        if (Float.isNaN(targetYaw)) {
            targetYaw = this.getYRot();
        }
        if (--yawTimer <= 0) {
            // The next retarget comes after 40 to 99 ticks. At 8 degrees per tick, reaching any
            // new heading takes at most 23 ticks.
            yawTimer = 40 + this.getRandom().nextInt(60);
            targetYaw = this.getRandom().nextFloat() * 360.0F;
        }
        float diff = Mth.wrapDegrees(targetYaw - this.getYRot());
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
            // The server ignores this event. Returning here keeps it from reaching the vanilla
            // handler, which uses byte 4 for something else.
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
        if (this.isPassengerOfSameVehicle(entity) || entity.noPhysics || this.noPhysics) {
            return;
        }

        double dx = entity.getX() - this.getX();
        double dz = entity.getZ() - this.getZ();
        // Follows the vanilla push formula. For example, dx = 4 gives dist = 2, the direction
        // becomes 2, the scale is 0.5, and the result is 1 × 0.05 = 0.05. Only the other entity
        // moves; the plant itself never does.
        double dist = Mth.absMax(dx, dz);

        if (dist >= 0.01D) {
            dist = Math.sqrt(dist);
            dx /= dist;
            dz /= dist;

            double scale = 1.0D / dist;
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
    }

    @Override
    protected void pushEntities() {
        // Aparta a los zombis que se le acercan y frena su avance horizontal.
        AABB box = this.getBoundingBox().inflate(0.3D, 0.0D, 0.3D);
        for (Monster m : this.level().getEntitiesOfClass(Monster.class, box,
                e -> e.isAlive() && !(e instanceof RabanosaurioEntity) && !(e instanceof BonkChoiEntity) && !(e instanceof BananosaurioEntity) && !(e instanceof MataMagicaEntity) && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e))) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // For entities at exactly the same spot, a random direction is picked. If that is also
            // degenerate, the entity is skipped this tick.
            if (dist < 0.01D) {
                dx = this.getRandom().nextDouble() - 0.5D;
                dz = this.getRandom().nextDouble() - 0.5D;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01D) continue;
            }
            double push = 0.4D;
            m.push((dx / dist) * push, 0.0D, (dz / dist) * push);
            // After the push, the zombie keeps only 40% of its horizontal velocity. Vertical
            // velocity is left untouched.
            m.setDeltaMovement(m.getDeltaMovement().multiply(0.4D, 1.0D, 0.4D));
        }
    }

    /**
     * Left empty, so hits never displace the plant.
     */
    @Override
    public void knockback(double strength, double x, double z) {
        // Las plantas rigidas no son empujadas por los golpes.
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean ok = super.hurt(source, amount);
        // Clears any motion the vanilla hurt logic added. The plant stays in place when damaged.
        this.setDeltaMovement(Vec3.ZERO);
        return ok;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
    }
}
