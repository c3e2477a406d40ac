package net.alleza.pvz.entity.pvz1;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.alleza.pvz.entity.GuisanteHieloEntity;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.animation.HielaguisantesAnimationAccess;

/**
 * Hielaguisantes: planta fija que dispara un {@link GuisanteHieloEntity} al monstruo más cercano
 * dentro de {@value #SHOOT_RANGE} bloques en horizontal y a su misma altura (±1 bloque).
 *
 * Ignora a los aliados, a los hipnotizados y a las plantas aliadas.
 */
public class HielaguisantesEntity extends PathfinderMob implements HielaguisantesAnimationAccess {

    public static final byte ATTACK_EVENT = 4;
    private static final int ATTACK_ANIMATION_TICKS = 11;

    public static final double PEA_SPEED = 0.4D;
    /** Alcance horizontal de disparo en bloques. */
    public static final double SHOOT_RANGE = 20.0D;
    /** Ticks entre disparos (1,5 s). */
    private static final int SHOOT_INTERVAL_TICKS = 30;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    /** {@code tickCount} cliente al arrancar el ataque (para apagarlo a tiempo). */
    private int attackAnimationStartTick = Integer.MIN_VALUE;

    /** Temporizador hasta elegir un nuevo yaw al azar. */
    private int yawTimer = 40;

    /** Yaw al que gira lentamente cuando no hay objetivo. */
    private float targetYaw = Float.NaN;

    /** Ticks restantes hasta poder volver a disparar. Solo se decrementa en el servidor. */
    private int shootCooldown = 0;

    public HielaguisantesEntity(EntityType<? extends HielaguisantesEntity> entityType, Level level) {
        super(entityType, level);
        // Sin IA: la planta queda fija; la caída la gestiona tick().
        this.setNoAi(true);
        this.setNoGravity(false);
        // No desaparece por despawn natural.
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Sin goals: la búsqueda y el disparo se hacen en tick().
    }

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

        // En cliente: solo animaciones según muerte/ataque.
        if (this.level().isClientSide) {
            if (this.isDeadOrDying()) {
                this.idleAnimationState.stop();
                this.attackAnimationState.stop();
                this.deathAnimationState.startIfStopped(this.tickCount);
            } else {
                this.deathAnimationState.stop();
                this.idleAnimationState.startIfStopped(this.tickCount);
                // The server sends only ATTACK_EVENT; the client ends the clip after
                // ATTACK_ANIMATION_TICKS.
                if (this.attackAnimationState.isStarted()
                    && this.tickCount - this.attackAnimationStartTick >= ATTACK_ANIMATION_TICKS) {
                    this.attackAnimationState.stop();
                }
            }
            return;
        }

        centerOnBlock();
        // Conversion replaces the plant, so targeting must not run after it.
        if (!this.level().isClientSide && this.isInWater()) {
            net.alleza.pvz.entity.ModEntities.convertirEnSobre(this, net.alleza.pvz.entity.ModEntities.HIELAGUISANTES_ITEM.get());
            return;
        }
        if (!net.alleza.pvz.entity.ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            // Sin apoyo cae con gravedad propia (como mucho 3 bloques por tick).
            net.minecraft.world.phys.Vec3 dm = this.getDeltaMovement();
            // The plant applies its own gravity because it has no AI: 0.08 is taken off per tick
            // and the speed is clamped at -3, with no horizontal drift.
            double vy = dm.y - 0.08D;
            if (vy < -3.0D) vy = -3.0D;
            this.setDeltaMovement(0.0D, vy, 0.0D);
            this.move(net.minecraft.world.entity.MoverType.SELF, this.getDeltaMovement());
        } else {
            // A supported plant drops all velocity, so it stays planted.
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        }

        // Muerta o muriendo: ni apunta ni dispara.
        if (this.isDeadOrDying()) return;

        Monster objetivo = buscarObjetivo();
        if (objetivo != null) {
            float diff = apuntar(objetivo);
            // The cooldown counts down only while a target exists. The shot also needs the aim
            // error before this tick's turn to be under 10°. The cooldown can fall below zero
            // while the plant turns, so the shot fires as soon as it is aligned.
            if (--this.shootCooldown <= 0 && Math.abs(diff) < 10.0F) {
                shootCooldown = SHOOT_INTERVAL_TICKS;
                disparar(objetivo);
            }
        } else {
            // Losing the target clears the cooldown, so the next target seen can be shot at once
            // when aligned.
            shootCooldown = 0;
            updateRotation();
        }
    }

    /** Monstruo más cercano dentro de {@code SHOOT_RANGE} en XZ y a un bloque de altura como mucho,
     * descartando aliados, hipnotizados y plantas aliadas. */
    private Monster buscarObjetivo() {
        // The box is a square reaching 20 blocks out and ±1 block in height. The squared-distance
        // test below trims the square down to a 20-block circle in XZ.
        var zona = getBoundingBox().inflate(SHOOT_RANGE, 1.0D, SHOOT_RANGE);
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
            // Distances are compared squared, e.g. 20² = 400, which avoids a square root per
            // candidate. A strict < keeps the first of equally close monsters.
            if (d <= SHOOT_RANGE * SHOOT_RANGE && d < mejorDist) { mejorDist = d; mejor = m; }
        }
        return mejor;
    }

    /** Gira hasta 30° por tick hacia el objetivo; devuelve la diferencia de yaw que quedaba antes del giro. */
    private float apuntar(net.minecraft.world.entity.LivingEntity objetivo) {
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        // atan2 gives radians from +X. Multiplying by RAD_TO_DEG converts them to degrees, and -90
        // turns that into Minecraft yaw, where 0 faces +Z.
        float want = (float)(net.minecraft.util.Mth.atan2(dz, dx) * net.minecraft.util.Mth.RAD_TO_DEG) - 90.0F;
        float diff = net.minecraft.util.Mth.wrapDegrees(want - this.getYRot());
        // The turn is clamped to 30° per tick, so a 180° reversal takes 6 ticks.
        float turn = net.minecraft.util.Mth.clamp(diff, -30.0F, 30.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
        // The difference before turning is returned, so the 10° aim check refers to the facing at
        // the start of this tick.
        return diff;
    }

    /** Lanza un guisante de hielo hacia el objetivo desde el centro del bloque; el proyectil guarda
     * su punto de salida. */
    public void disparar(Monster objetivo) {
        if (!(this.level() instanceof ServerLevel sl)) return;
        GuisanteHieloEntity guisante = ModEntities.GUISANTE_HIELO.get().create(sl);
        if (guisante == null) return;
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        double largo = Math.sqrt(dx * dx + dz * dz);
        // A target at the same XZ as the plant gives no direction, so no shot is made. The
        // cooldown has already been reset by the caller.
        if (largo < 0.001D) return;
        dx /= largo; dz /= largo;

        // Mira exactamente en la dirección del disparo.
        float yaw = (float)(net.minecraft.util.Mth.atan2(-dx, dz) * net.minecraft.util.Mth.RAD_TO_DEG);
        this.setYRot(yaw);
        this.setYBodyRot(yaw);
        this.setYHeadRot(yaw);

        // Sale del centro del bloque, avanzando hacia el monstruo apuntado.
        double sx = Math.floor(this.getX()) + 0.5D + dx * 0.7D;
        double sz = Math.floor(this.getZ()) + 0.5D + dz * 0.7D;
        double sy = this.getY() + 0.65D;

        guisante.moveTo(sx, sy, sz, yaw, 0.0F);
        guisante.setDeltaMovement(new net.minecraft.world.phys.Vec3(dx * PEA_SPEED, 0.0D, dz * PEA_SPEED));
        // The spawn point in XZ is stored on the pea as its origin.
        guisante.setOrigen(sx, sz);
        sl.addFreshEntity(guisante);
        // The event is sent only after a pea has actually been spawned, so every early return
        // shows no animation.
        this.level().broadcastEntityEvent(this, ATTACK_EVENT);
    }

    /** Anclada al centro del bloque en XZ (Y libre). */
    private void centerOnBlock() {
        // Same 0.01 tolerance as elsewhere: the plant is moved only when it has drifted off the
        // block centre.
        double cx = Math.floor(getX()) + 0.5D;
        double cz = Math.floor(getZ()) + 0.5D;
        if (Math.abs(getX() - cx) > 0.01D || Math.abs(getZ() - cz) > 0.01D) moveTo(cx, getY(), cz, getYRot(), getXRot());
    }

    /** Giro suave hacia un yaw objetivo al azar. */
    private void updateRotation() {
        if (Float.isNaN(targetYaw)) targetYaw = this.getYRot();
        // The idle retarget comes after 40 to 99 ticks, and the turn is limited to 8° per tick.
        if (--yawTimer <= 0) {
            yawTimer = 40 + this.getRandom().nextInt(60);
            targetYaw = this.getRandom().nextFloat() * 360.0F;
        }
        float diff = net.minecraft.util.Mth.wrapDegrees(targetYaw - this.getYRot());
        float turn = net.minecraft.util.Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next); this.setYBodyRot(next); this.setYHeadRot(next);
        }
    }

    @Override
    public void handleEntityEvent(byte eventId) {
        // The attack event is consumed here on both sides; only the client starts the clip and
        // records the start tick.
        if (eventId == ATTACK_EVENT) {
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

    /** Empuja ligeramente a la otra entidad; la planta no se mueve. */
    public void push(Entity entity) {
        if (this.isPassengerOfSameVehicle(entity) || entity.noPhysics || this.noPhysics) return;
        double dx = entity.getX() - this.getX();
        double dz = entity.getZ() - this.getZ();
        // Example: an entity 0.25 blocks away on X gives sqrt(0.25) = 0.5, a scale clamped to 1,
        // and a push of 0.025. Exact overlaps below 0.01 are skipped.
        double dist = net.minecraft.util.Mth.absMax(dx, dz);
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
        if (!entity.isVehicle() && entity.isPushable()) entity.push(dx, 0.0D, dz);
    }

    /** Aparta a los monstruos hostiles que se solapan con la hitbox de la planta; la planta no se mueve. */
    @Override
    protected void pushEntities() {
        // Monsters within 0.3 blocks horizontally are pushed out. The same exclusions apply as for
        // targeting, including BonkChoiEntity.
        for (net.minecraft.world.entity.monster.Monster monster : this.level().getEntitiesOfClass(net.minecraft.world.entity.monster.Monster.class, this.getBoundingBox().inflate(0.3D, 0.0D, 0.3D), e -> e.isAlive() && !(e instanceof net.alleza.pvz.entity.heroes.RabanosaurioEntity) && !(e instanceof net.alleza.pvz.entity.pvz2.BonkChoiEntity) && !(e instanceof net.alleza.pvz.entity.heroes.BananosaurioEntity) && !(e instanceof net.alleza.pvz.entity.heroes.MataMagicaEntity) && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(e) && !net.alleza.pvz.entity.EscaneoAggroGoal.esPlantaAliada(e))) {
            double dx = monster.getX() - this.getX();
            double dz = monster.getZ() - this.getZ();
            double d = Math.sqrt(dx * dx + dz * dz);
            // On an exact overlap a random direction is used; if that is also under 0.01 long, the
            // monster is skipped.
            if (d < 0.01D) {
                dx = this.getRandom().nextDouble() - 0.5D;
                dz = this.getRandom().nextDouble() - 0.5D;
                d = Math.sqrt(dx * dx + dz * dz);
                if (d < 0.01D) continue;
            }
            monster.push(dx / d * 0.4D, 0.0D, dz / d * 0.4D);
            monster.setDeltaMovement(monster.getDeltaMovement().multiply(0.4D, 1.0D, 0.4D));
        }
    }

    /** Inmóvil: ignora el knockback. */
    @Override
    public void knockback(double strength, double x, double z) {
    }

    /** Recibe daño, pero sin desplazarse. */
    @Override
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
        boolean ok = super.hurt(source, amount);
        // The velocity is zeroed after damage, so hits never displace the plant.
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        return ok;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        // No fields of this entity are stored; the shot cooldown and the aim state start fresh
        // after loading.
        super.addAdditionalSaveData(compound);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
    }
}
