/*
 * Runs a buried plant mine through three stages on the server: it hides for HIDE_TICKS supported
 * ticks, plays a 20-tick arming phase, and then detonates once on any qualifying monster inside
 * its block-sized zone. The server keeps the real stage in the stage field and mirrors it into the
 * synced STAGE byte. ARM_EVENT and DETONATE_EVENT let the client start animations without waiting
 * for data sync. On the client, actualizarAnimacionesCliente combines STAGE with a stage derived
 * from tickCount to choose one looping animation. Like the nut plant, it stays block-centred,
 * falls by hand, converts to an item in water and pushes monsters out of its box. Once armed, it
 * ignores all damage.
 */
package net.alleza.pvz.entity.pvz1;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.ModEntities;

public class PapapumEntity extends PathfinderMob {
    public static final byte ARM_EVENT = 7;
    public static final byte DETONATE_EVENT = 8;
    /**
     * 300 ticks is 15 seconds at the standard 20 ticks per second. The server counts only ticks
     * where the plant is supported, but localStage on the client uses raw tickCount.
     */
    public static final int HIDE_TICKS = 300;

    private static final int ARM_ANIMATION_TICKS = 20;

    /**
     * Damage dealt to every monster in the zone on detonation.
     */
    public static final float BLAST_DAMAGE = 90.0F;
    /**
     * Horizontal radius used only to aim the armed plant at the nearest monster, not to trigger
     * it.
     */
    private static final double WATCH_RANGE = 5.0;

    public final AnimationState hiddenAnimationState = new AnimationState();
    public final AnimationState armAnimationState = new AnimationState();
    public final AnimationState armedAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    /**
     * Counts supported, living server ticks spent in stage 0 and is saved as HideTimer.
     */
    private int hideTimer;
    private int armAnimationStartTick = Integer.MIN_VALUE;
    /**
     * Server tick at which stage 1 began; stage 2 follows 20 ticks later.
     */
    private int armServerStartTick = Integer.MIN_VALUE;
    private int yawTimer = 40;
    private float targetYaw = Float.NaN;
    /**
     * Server-side stage value (0, 1 or 2), saved as Stage and copied into STAGE whenever it
     * changes.
     */
    private int stage;
    // Estado (0 oculta, 1 despertando, 2 armada) sincronizado cliente/servidor.
    private static final net.minecraft.network.syncher.EntityDataAccessor<Byte> STAGE =
            net.minecraft.network.syncher.SynchedEntityData.defineId(PapapumEntity.class,
                    net.minecraft.network.syncher.EntityDataSerializers.BYTE);
    /**
     * Set before damage is dealt so a second call in the same tick does nothing. It is not saved
     * because the entity is discarded right after.
     */
    private boolean detonated;

    public PapapumEntity(EntityType<? extends PapapumEntity> entityType, Level level) {
        super(entityType, level);
        setNoAi(true);
        setNoGravity(false);
        setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Planta estática sin IA clásica.
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every new entity starts hidden; the server raises the value as it advances.
        builder.define(STAGE, (byte) 0);
    }

    public boolean isArmed() {
        // True only in stage 2, which is also the stage in which hurt refuses damage.
        return this.entityData.get(STAGE) == 2;
    }

    @Override
    public void tick() {
        super.tick();

        if (level().isClientSide) {
            actualizarAnimacionesCliente();
        }

        // Unlike the nut, centering runs on the client too, because the client branch does not
        // return.
        centerOnBlock();

        if (!level().isClientSide && isInWater()) {
            ModEntities.convertirEnSobre(this, ModEntities.PAPAPUM_ITEM.get());
            return;
        }

        // Returning while unsupported pauses the hide timer and the arming countdown, so the plant
        // never arms or detonates mid-fall.
        if (!ModEntities.apoyada(level(), getX(), getY(), getZ())) {
            Vec3 m = getDeltaMovement();
            double nextY = m.y - 0.08;
            if (nextY < -3.0) nextY = -3.0;
            setDeltaMovement(0.0, nextY, 0.0);
            move(MoverType.SELF, getDeltaMovement());
            return;
        }
        setDeltaMovement(0.0, 0.0, 0.0);

        // Everything below changes game state and runs on the server only.
        if (level().isClientSide) return;
        if (isDeadOrDying() || detonated) return;

        updateRotation();

        // Etapa 0: oculta esperando; al cumplir el tiempo empieza a armarse.
        if (stage == 0) {
            // For example, after 300 supported ticks it switches to stage 1, records the start
            // tick, syncs the value and tells clients to start the arming animation.
            if (++hideTimer >= HIDE_TICKS) {
                stage = 1;
                armServerStartTick = tickCount;
                entityData.set(STAGE, (byte) 1);
                level().broadcastEntityEvent(this, ARM_EVENT);
            }
            return;
        }

        // Etapa 1: reproduce la animacion de salida de 1 segundo.
        if (stage == 1) {
            // Uses the difference in tickCount from the recorded start. If the start tick is 400,
            // stage 2 begins at tick 420.
            if (tickCount - armServerStartTick >= ARM_ANIMATION_TICKS) {
                stage = 2;
                entityData.set(STAGE, (byte) 2);
            }
            return;
        }

        // Etapa 2: vigila y detona a los spawns que entren a su casilla.
        net.minecraft.world.phys.AABB zona = new net.minecraft.world.phys.AABB(
                getX() - 0.75, getY(), getZ() - 0.75,
                getX() + 0.75, getY() + 1.0, getZ() + 0.75);
        // The zone is a 1.5 by 1.5 square centred on the plant and one block tall from its feet.
        // It uses the same monster exclusions as the aiming and pushing searches, with
        // BonkChoiEntity also excluded.
        java.util.List<Monster> victimas = level().getEntitiesOfClass(Monster.class, zona,
                e -> e.isAlive()
                        && !(e instanceof net.alleza.pvz.entity.heroes.RabanosaurioEntity)
                        && !(e instanceof net.alleza.pvz.entity.pvz2.BonkChoiEntity)
                        && !(e instanceof net.alleza.pvz.entity.heroes.BananosaurioEntity)
                        && !(e instanceof net.alleza.pvz.entity.heroes.MataMagicaEntity)
                        && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(e)
                        && !net.alleza.pvz.entity.EscaneoAggroGoal.esPlantaAliada(e));
        if (!victimas.isEmpty()) {
            detonar((net.minecraft.server.level.ServerLevel) level(), victimas);
        }
    }

    /** Reproduce las animaciones en el cliente usando el estado sincronizado. */
    private void actualizarAnimacionesCliente() {
        // El cliente conoce la etapa desde su propio contador (sin retraso de
        // rastreo), y el dato sincronizado permite a los recien unidos igualar
        // el estado real; se usa el mayor de ambos.
        int visual = Math.max(entityData.get(STAGE), localStage());
        // Death takes priority over the stage; otherwise exactly one of the hidden, arming or
        // armed animations runs.
        if (isDeadOrDying()) {
            hiddenAnimationState.stop();
            armAnimationState.stop();
            armedAnimationState.stop();
            deathAnimationState.startIfStopped(tickCount);
        } else if (visual == 0) {
            armAnimationState.stop();
            armedAnimationState.stop();
            deathAnimationState.stop();
            hiddenAnimationState.startIfStopped(tickCount);
        } else if (visual == 1) {
            hiddenAnimationState.stop();
            armedAnimationState.stop();
            deathAnimationState.stop();
            // The arming animation starts only once per stage-1 period. ARM_EVENT may already have
            // started it, and a later call restarts it rather than leaving it running on a stale
            // clock.
            if (!armAnimationState.isStarted()) {
                armAnimationStartTick = tickCount;
                armAnimationState.start(tickCount);
            }
        } else {
            hiddenAnimationState.stop();
            deathAnimationState.stop();
            armedAnimationState.startIfStopped(tickCount);
        }
    }

    private void detonar(net.minecraft.server.level.ServerLevel serverLevel, java.util.List<Monster> victimas) {
        // Guards against a repeat call; detonar is only reached while detonated is false.
        if (detonated) return;
        detonated = true;

        // Todos los spawns presentes en su casilla reciben el daño final.
        for (Monster victima : victimas) {
            // Every monster found in the zone is hit, not only the first one, and damage is
            // attributed to this plant as a mob attack.
            victima.hurt(damageSources().mobAttack(this), BLAST_DAMAGE);
        }

        // Effects are centred on the block rather than the exact position, matching the tile that
        // centerOnBlock keeps it on.
        double cx = Math.floor(getX()) + 0.5;
        double cz = Math.floor(getZ()) + 0.5;
        serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx, getY() + 1.0, cz, 1, 0, 0, 0, 0);
        serverLevel.sendParticles(ParticleTypes.POOF, cx, getY() + 1.0, cz, 25, 0.8, 0.6, 0.8, 0.2);
        serverLevel.playSound(null, cx, getY(), cz, net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE,
                net.minecraft.sounds.SoundSource.BLOCKS, 1.2F, 1.0F);

        // La animacion de explosion se ejecuta en el cliente antes del borrado.
        level().broadcastEntityEvent(this, DETONATE_EVENT);
        // Discard runs after the broadcast so clients still receive DETONATE_EVENT for this
        // entity.
        discard();
    }

    /** Etapa de animacion calculada directamente desde el contador local. */
    private int localStage() {
        // For example, tick 310 gives stage 1 and tick 320 gives stage 2, with no network delay.
        // This is why the client takes the larger of this value and STAGE.
        if (tickCount >= HIDE_TICKS + ARM_ANIMATION_TICKS) return 2;
        if (tickCount >= HIDE_TICKS) return 1;
        return 0;
    }

    private void updateRotation() {
        // When armed, it turns toward the nearest monster. atan2 gives the angle from the +X axis,
        // and subtracting 90 converts that to entity yaw. A monster straight at +Z gives atan2 of
        // 90 degrees and yaw 0.
        if (stage == 2) {
            Monster victima = victimaMasCercana(WATCH_RANGE);
            if (victima != null) {
                double dx = victima.getX() - getX();
                double dz = victima.getZ() - getZ();
                targetYaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
                // Resetting to 40 keeps the decrement below from reaching zero, so the idle random
                // heading cannot replace the aim while a monster is in range.
                yawTimer = 40; // mientras vigila no cambia por rotacion idle
            }
        }

        if (Float.isNaN(targetYaw)) targetYaw = getYRot();
        if (--yawTimer <= 0) {
            yawTimer = 40 + getRandom().nextInt(60);
            targetYaw = getRandom().nextFloat() * 360.0F;
        }

        float diff = Mth.wrapDegrees(targetYaw - getYRot());
        float turn = Mth.clamp(diff, -8.0F, 8.0F);
        if (turn != 0.0F) {
            float next = getYRot() + turn;
            setYRot(next);
            setYBodyRot(next);
            setYHeadRot(next);
        }
    }

    private Monster victimaMasCercana(double rango) {
        // Searches 5 blocks horizontally and 2 vertically around the box. It then keeps only
        // monsters within a real distance of 5 (squared 25), so box corners beyond that radius are
        // ignored.
        net.minecraft.world.phys.AABB zona = getBoundingBox().inflate(rango, 2.0, rango);
        java.util.List<Monster> victimas = level().getEntitiesOfClass(Monster.class, zona,
                e -> e.isAlive()
                        && !(e instanceof net.alleza.pvz.entity.heroes.RabanosaurioEntity)
                        && !(e instanceof net.alleza.pvz.entity.pvz2.BonkChoiEntity)
                        && !(e instanceof net.alleza.pvz.entity.heroes.BananosaurioEntity)
                        && !(e instanceof net.alleza.pvz.entity.heroes.MataMagicaEntity)
                        && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(e)
                        && !net.alleza.pvz.entity.EscaneoAggroGoal.esPlantaAliada(e));
        Monster mejor = null;
        double mejorDist = rango * rango;
        for (Monster m : victimas) {
            double d = m.distanceToSqr(this);
            // The <= comparison lets a later monster at the same distance replace the earlier one.
            // The method returns null when none is inside the radius.
            if (d <= mejorDist) { mejorDist = d; mejor = m; }
        }
        return mejor;
    }

    private void centerOnBlock() {
        double cx = Math.floor(getX()) + 0.5;
        double cz = Math.floor(getZ()) + 0.5;
        if (Math.abs(getX() - cx) > 0.01 || Math.abs(getZ() - cz) > 0.01) {
            moveTo(cx, getY(), cz, getYRot(), getXRot());
        }
    }

    @Override
    public void handleEntityEvent(byte eventId) {
        // Starts arming immediately on the client's local clock; the synced STAGE byte can arrive
        // later.
        if (eventId == ARM_EVENT) {
            if (level().isClientSide) {
                hiddenAnimationState.stop();
                armAnimationStartTick = tickCount;
                armAnimationState.start(tickCount);
            }
            return;
        }
        // Starts the death animation for the explosion just before the server removes the entity.
        if (eventId == DETONATE_EVENT) {
            if (level().isClientSide) deathAnimationState.start(tickCount);
            return;
        }
        super.handleEntityEvent(eventId);
    }

    @Override
    public boolean isPushable() { return true; }

    @Override
    public void push(net.minecraft.world.entity.Entity entity) {
        if (!this.isPassengerOfSameVehicle(entity)) {
            if (!entity.noPhysics && !this.noPhysics) {
                double dx = entity.getX() - this.getX();
                double dz = entity.getZ() - this.getZ();
                // Same single-sided push as the nut plant: only the other entity is moved, by at
                // most 0.05 per axis.
                double dist = net.minecraft.util.Mth.absMax(dx, dz);
                if (dist >= 0.01D) {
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
            }
        }
    }

    @Override
    protected void pushEntities() {
        java.util.List<net.minecraft.world.entity.monster.Monster> bloqueadores =
                this.level().getEntitiesOfClass(net.minecraft.world.entity.monster.Monster.class,
                        this.getBoundingBox().inflate(0.3, 0.0, 0.3),
                        e -> e.isAlive() && !(e instanceof net.alleza.pvz.entity.heroes.RabanosaurioEntity)
                                && !(e instanceof net.alleza.pvz.entity.pvz2.BonkChoiEntity)
                                && !(e instanceof net.alleza.pvz.entity.heroes.BananosaurioEntity)
                                && !(e instanceof net.alleza.pvz.entity.heroes.MataMagicaEntity)
                                && !net.alleza.pvz.entity.Hipnosis.esHipnotizado(e)
                                && !net.alleza.pvz.entity.EscaneoAggroGoal.esPlantaAliada(e));
        // Monsters touching the box are pushed 0.4 outward and keep 40% of their horizontal speed.
        // When the centres coincide, a random direction is tried or the monster is skipped this
        // tick.
        for (net.minecraft.world.entity.monster.Monster m : bloqueadores) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 0.01) {
                dx = getRandom().nextDouble() - 0.5;
                dz = getRandom().nextDouble() - 0.5;
                dist = Math.sqrt(dx * dx + dz * dz);
                if (dist < 0.01) continue;
            }
            m.push((dx / dist) * 0.4, 0.0, (dz / dist) * 0.4);
            m.setDeltaMovement(m.getDeltaMovement().multiply(0.4, 1.0, 0.4));
        }
    }

    @Override
    public void knockback(double strength, double x, double z) {
        // No recibe retroceso: debe permanecer justo en su casilla.
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Una vez armada ya no recibe daño.
        if (this.entityData.get(STAGE) >= 2) return false;
        // Reached only before arming; an armed plant returns false without calling the superclass.
        boolean ok = super.hurt(source, amount);
        setDeltaMovement(0.0, 0.0, 0.0);
        return ok;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        // Saving stage and hideTimer lets a reloaded plant resume its countdown, unlike
        // localStage, which restarts from the new tickCount.
        compound.putInt("HideTimer", hideTimer);
        compound.putInt("Stage", stage);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        hideTimer = compound.getInt("HideTimer");
        stage = compound.getInt("Stage");
        // Setting the synced byte keeps clients in line with the restored stage, since tick only
        // writes STAGE when the stage changes.
        entityData.set(STAGE, (byte) stage);
        // El inicio del armado no se guarda; se reinicia la animacion de salida.
        if (stage == 1) armServerStartTick = tickCount;
    }
}
