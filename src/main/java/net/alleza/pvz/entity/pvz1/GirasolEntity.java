package net.alleza.pvz.entity.pvz1;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.SolEntity;

/**
 * Girasol: planta fija que genera un {@link SolEntity} cada
 * {@value #PRODUCE_INTERVAL_TICKS} ticks (20 s). Tiene 32 de vida.
 */
public class GirasolEntity extends PathfinderMob {

    /** Byte `entityEvent` que pide al cliente arrancar la animación de producir. */
    public static final byte PRODUCE_EVENT = 10;
    /** Intervalo entre soles: 20 s. */
    public static final int PRODUCE_INTERVAL_TICKS = 20 * 20;
    /** Duración visible de la animación de producir (en ticks). */
    private static final int PRODUCE_ANIMATION_TICKS = 24;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState produceAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    /** Contador hasta el siguiente sol. Solo se incrementa en el servidor. */
    private int sunTimer;
    /** {@code tickCount} cliente al arrancar la animación de producir (para apagarla a tiempo). */
    private int produceAnimationStartTick = Integer.MIN_VALUE;
    /** Ticks restantes hasta soltar el sol mientras reproduce la animación (-1 = inactivo). */
    private int pendingSunTicks = -1;
    /** Temporizador hasta elegir un nuevo yaw al azar. */
    private int yawTimer = 40;
    private float targetYaw = Float.NaN;

    public GirasolEntity(EntityType<? extends GirasolEntity> entityType, Level level) {
        super(entityType, level);
        // Sin IA: la planta queda fija; la caída la gestiona tick().
        this.setNoAi(true);
        this.setNoGravity(false);
    }

    // Sin objetivos: no ataca ni persigue.
    @Override
    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 32.0D)
            .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    /**
     * Every tick runs the shared entity update first; the server part below is skipped entirely on
     * the client, which only drives animations.
     */
    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide) {
            actualizarAnimacionesCliente();
            return;
        }

        // Clavada en el centro del bloque.
        centerOnBlock();

        // Si cae al agua, se convierte en su objeto.
        if (!this.level().isClientSide && this.isInWater()) {
            // Conversion replaces the plant, so nothing after it may run on this tick.
            ModEntities.convertirEnSobre(this, ModEntities.GIRASOL_ITEM.get());
            return;
        }

        // Sin apoyo cae con gravedad propia (como mucho 3 bloques por tick); apoyada, se queda quieta.
        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            net.minecraft.world.phys.Vec3 dm = this.getDeltaMovement();
            // Subtracting 0.08 per tick is the plant's own gravity, because no AI means normal mob
            // travel is not applied. The clamp keeps a long fall at 3 blocks per tick at most.
            double vy = dm.y - 0.08;
            if (vy < -3.0D) vy = -3.0D;
            // Horizontal motion is zeroed so that the plant only ever moves straight down.
            this.setDeltaMovement(0.0D, vy, 0.0D);
            this.move(net.minecraft.world.entity.MoverType.SELF, this.getDeltaMovement());
        } else {
            // A supported plant drops any leftover velocity, so it cannot slide or bounce.
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        }

        // Muerta o muriendo: ni gira ni produce soles.
        if (this.isDeadOrDying()) return;

        // Rotación lenta del cuerpo hacia un yaw al azar; no mira a ningún objetivo.
        updateRotation();

        // El contador vive en el servidor; avisa al cliente para que arranque la animación.
        if (++this.sunTimer >= PRODUCE_INTERVAL_TICKS) {
            // The timer restarts at the moment the event fires, not when the sun appears. The
            // first sun comes 400 + 24 = 424 ticks after the timer starts, and later suns come
            // every 400 ticks.
            this.sunTimer = 0;
            this.level().broadcastEntityEvent(this, PRODUCE_EVENT);
            // This delay matches the 24-tick client animation, so the sun appears as the clip
            // ends.
            this.pendingSunTicks = PRODUCE_ANIMATION_TICKS;
        }

        // El sol sale cuando termina la animación de producir.
        if (this.pendingSunTicks > 0) {
            this.pendingSunTicks--;
            // The value is reset to -1 so that the countdown fires only once per event.
            if (this.pendingSunTicks <= 0) {
                this.pendingSunTicks = -1;
                producirSol();
            }
        }
    }

    /** Anclada al centro del bloque en XZ (Y libre). */
    private void centerOnBlock() {
        double cx = Math.floor(getX()) + 0.5D;
        double cz = Math.floor(getZ()) + 0.5D;
        // The 0.01 tolerance avoids a teleport on every tick once the plant is already centred.
        if (Math.abs(getX() - cx) > 0.01D || Math.abs(getZ() - cz) > 0.01D) moveTo(cx, getY(), cz, getYRot(), getXRot());
    }

    /** Giro suave hacia un yaw objetivo al azar. */
    private void updateRotation() {
        // Lazy initialisation keeps the current facing until the first random target is chosen.
        if (Float.isNaN(targetYaw)) targetYaw = this.getYRot();
        if (--yawTimer <= 0) {
            // The next retarget comes after 40 to 99 ticks.
            yawTimer = 40 + this.getRandom().nextInt(60);
            targetYaw = this.getRandom().nextFloat() * 360.0F;
        }
        float cur = this.getYRot();
        // Wrapping the difference to [-180, 180) makes the plant turn the short way. Clamping at
        // 8° per tick makes a 180° turn take about 23 ticks.
        float diff = Mth.wrapDegrees(targetYaw - cur);
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) {
            float next = cur + turn;
            this.setYRot(next);
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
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
        // absMax takes the larger of |dx| and |dz|. Below 0.01 the entities count as overlapping,
        // and no direction can be taken from that.
        double dist = Mth.absMax(dx, dz);
        if (dist < 0.01D) return;
        // Example: an entity 0.25 blocks away on X gives dist = 0.5 and a unit of 0.5. scale = 2 is
        // clamped to 1, so the push is 0.5 × 0.05 = 0.025.
        dist = Math.sqrt(dist);
        dx /= dist;
        dz /= dist;
        double scale = 1.0D / dist;
        if (scale > 1.0D) scale = 1.0D;
        dx *= scale;
        dz *= scale;
        dx *= 0.05D;
        dz *= 0.05D;
        // Only the other entity is pushed; this plant never receives a push.
        if (!entity.isVehicle() && entity.isPushable()) entity.push(dx, 0.0D, dz);
    }

    /** Aparta a los monstruos hostiles que se solapan con la hitbox de la planta; la planta no se mueve. */
    @Override
    protected void pushEntities() {
        // Horizontal inflation of 0.3 catches monsters that touch the plant. Allies, hypnotised
        // mobs and allied plants are excluded.
        for (net.minecraft.world.entity.monster.Monster monster : this.level().getEntitiesOfClass(net.minecraft.world.entity.monster.Monster.class, this.getBoundingBox().inflate(0.3D, 0.0D, 0.3D), e -> e.isAlive() && !(e instanceof net.alleza.pvz.entity.heroes.RabanosaurioEntity) && !(e instanceof net.alleza.pvz.entity.heroes.BananosaurioEntity) && !(e instanceof net.alleza.pvz.entity.heroes.MataMagicaEntity) && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(e) && !net.alleza.pvz.entity.EscaneoAggroGoal.esPlantaAliada(e))) {
            double dx = monster.getX() - this.getX();
            double dz = monster.getZ() - this.getZ();
            double d = Math.sqrt(dx * dx + dz * dz);
            // On an exact overlap a random direction is chosen; if that is also degenerate, the
            // monster is skipped.
            if (d < 0.01D) {
                dx = this.getRandom().nextDouble() - 0.5D;
                dz = this.getRandom().nextDouble() - 0.5D;
                d = Math.sqrt(dx * dx + dz * dz);
                if (d < 0.01D) continue;
            }
            // The push is a fixed 0.4 outward along the unit direction. The following line then
            // damps the monster's horizontal speed to 40% so that it does not keep walking in.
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
        // Clearing the velocity after damage stops hits from moving the plant.
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        return ok;
    }

    /** Controla `idle`, `produce` y `death` según estado y producción. */
    private void actualizarAnimacionesCliente() {
        if (this.isDeadOrDying()) {
            this.idleAnimationState.stop();
            this.produceAnimationState.stop();
            // startIfStopped keeps the death clip from restarting on every tick.
            this.deathAnimationState.startIfStopped(this.tickCount);
            return;
        }

        this.deathAnimationState.stop();
        this.idleAnimationState.startIfStopped(this.tickCount);

        // The server sends only a start event, so the client ends the clip itself after
        // PRODUCE_ANIMATION_TICKS.
        if (this.produceAnimationState.isStarted()
            && this.tickCount - this.produceAnimationStartTick >= PRODUCE_ANIMATION_TICKS) {
            this.produceAnimationState.stop();
        }
    }

    /** Indica si el Girasol está en la ventana de animación de producir. */
    public boolean isProducingSun() {
        return this.produceAnimationState.isStarted();
    }

    /** Progreso de la animación de producir en rango `[0, 1]` para los layers visuales. */
    public float getProducingSunProgress(float ageInTicks) {
        if (!this.produceAnimationState.isStarted()) return 0.0F;
        // Example: 12 ticks after the start, the progress is 12 / 24 = 0.5. The result is clamped
        // into [0, 1].
        float progress = (this.tickCount - this.produceAnimationStartTick) / (float) PRODUCE_ANIMATION_TICKS;
        if (progress < 0.0F) return 0.0F;
        return progress > 1.0F ? 1.0F : progress;
    }

    /** Genera un {@link SolEntity} sobre la planta con un pequeño impulso al azar. */
    private void producirSol() {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;
        SolEntity sol = ModEntities.SOL.get().create(serverLevel);
        if (sol == null) return;
        // Brota sobre el centro del bloque y sale despedido hacia un lado al azar.
        double sx = Math.floor(this.getX()) + 0.5D;
        // The sun spawns 1.5 blocks above the plant's feet, at the centre of the block.
        double sy = this.getY() + 1.5D;
        double sz = Math.floor(this.getZ()) + 0.5D;
        sol.moveTo(sx, sy, sz, this.getRandom().nextFloat() * 360.0F, 0.0F);
        // The sideways speed on each axis falls within ±0.2, and the upward speed is a fixed 0.45.
        double dx = (this.getRandom().nextDouble() - 0.5D) * 0.40D;
        double dz = (this.getRandom().nextDouble() - 0.5D) * 0.40D;
        sol.setDeltaMovement(dx, 0.45D, dz);
        serverLevel.addFreshEntity(sol);
    }

    @Override
    public void handleEntityEvent(byte eventId) {
        // Any other event goes to the default handling, so vanilla events such as death still
        // work.
        if (eventId != PRODUCE_EVENT) {
            super.handleEntityEvent(eventId);
            return;
        }

        // La reproducción del clip es puramente visual → solo el cliente toca el AnimationState.
        // El sol real lo genera el servidor en tick().
        if (this.level().isClientSide) {
            // The start tick is recorded so that the client tick loop can stop the clip after 24
            // ticks.
            this.produceAnimationStartTick = this.tickCount;
            this.produceAnimationState.start(this.tickCount);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // Only the sun timer is saved; a pending sun countdown is not stored.
        compound.putInt("SunTimer", this.sunTimer);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        this.sunTimer = compound.getInt("SunTimer");
    }

}
