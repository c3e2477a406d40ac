package net.alleza.pvz.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.animation.SandiaAnimationAccess;

/**
 * Proyectil de la sandía: se lanza en ARCO (con gravedad) y revienta al tocar
 * el suelo o a un enemigo; entonces reproduce la animación de rotura y
 * desaparece.
 *
 *   · Solo alcanza a monstruos que no sean Rabanosaurio, Bonk Choi,
 *     Bananosaurio, Mata Mágica, plantas aliadas ni hipnotizados.
 *   · Gravedad 0.08, velocidad horizontal 0.6, MIN_TICKS 6 de vuelo mínimo.
 */
public class SandiaEntity extends Projectile implements SandiaAnimationAccess {

    /** Gravedad por tick. */
    public static final double GRAVITY = 0.08;
    /** Velocidad horizontal de lanzamiento (bloques/tick). */
    public static final double H_SPEED = 0.6;
    /** Vuelo mínimo, en ticks (0.3 s). */
    public static final int MIN_TICKS = 6;
    /** Daño al impactar en un enemigo. */
    public static final float DAMAGE = 20.0F;
    /** Evento de entidad del impacto: arranca la animación de rotura en el cliente. */
    public static final byte BREAK_EVENT = 3;
    /** Ticks de la rotura antes de desaparecer (0.7 s). */
    public static final int BREAK_TICKS = 14;
    /** Tope de vuelo: desaparece si jamás toca nada. */
    public static final int MAX_FLIGHT_TICKS = 100;

    /** Animación del balón girando en vuelo (cliente). */
    public final AnimationState spinAnimationState = new AnimationState();
    /** Animación de rotura al impactar (cliente). */
    public final AnimationState breakAnimationState = new AnimationState();
    /** Ticks desde que revienta (-1 en vuelo). */
    private int breakTicks = -1;
    /**
     * Server-side count of flight ticks; it is not saved.
     */
    private int flightTicks;

    public SandiaEntity(EntityType<? extends SandiaEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() {
        return GRAVITY;
    }

    /** Solo alcanza a monstruos enemigos: excluye a Rabanosaurio, Bonk Choi,
     *  Bananosaurio, Mata Mágica, las plantas aliadas y los hipnotizados. */
    @Override
    protected boolean canHitEntity(Entity target) {
        if (!super.canHitEntity(target)) return false;
        // The last check casts to Monster, which is valid only because the first check already
        // requires it.
        return target instanceof net.minecraft.world.entity.monster.Monster
                && !(target instanceof net.alleza.pvz.entity.heroes.RabanosaurioEntity)
                && !(target instanceof net.alleza.pvz.entity.pvz2.BonkChoiEntity)
                && !(target instanceof net.alleza.pvz.entity.heroes.BananosaurioEntity)
                && !(target instanceof net.alleza.pvz.entity.heroes.MataMagicaEntity)
                && !net.alleza.pvz.entity.EscaneoAggroGoal.esPlantaAliada(target)
                && !Hipnosis.esHipnotizado((net.minecraft.world.entity.monster.Monster) target);
    }

    @Override
    public void tick() {
        super.tick();
        // spinAnimationState is started only while intact; once breakTicks is 0 or more, the break
        // animation replaces it.
        if (level().isClientSide && this.breakTicks < 0) {
            // Solo el cliente anima: el balón gira hasta el impacto.
            this.spinAnimationState.startIfStopped(this.tickCount);
        }
        // While breaking, the projectile neither moves nor checks hits again, so it can only
        // damage once. Only the server counts down and discards it.
        if (this.breakTicks >= 0) {
            // Reventando: espera BREAK_TICKS y se desvanece.
            if (!level().isClientSide && ++this.breakTicks >= BREAK_TICKS) {
                discard();
            }
            return;
        }
        Vec3 v = getDeltaMovement();
        if (!level().isClientSide) {
            // Safety limit of 100 ticks (5 s) for a projectile that never hits anything.
            if (++this.flightTicks > MAX_FLIGHT_TICKS) {
                discard();
                return;
            }
            // Choque adelantado (swept): revienta en el punto exacto del impacto.
            HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
            if (hit.getType() != HitResult.Type.MISS) {
                Vec3 impacto = hit.getLocation();
                setPos(impacto.x, impacto.y, impacto.z);
                hitTargetOrDeflectSelf(hit);
                return;
            }
        }
        // Movimiento manual: avanza, aplica la gravedad y orienta.
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        this.applyGravity();
        this.updateRotation();
    }

    /** Daño directo al enemigo alcanzado. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        if (level().isClientSide) return;
        LivingEntity owner = getOwner() instanceof LivingEntity l ? l : null;
        result.getEntity().hurt(damageSources().mobProjectile(this, owner), DAMAGE);
    }

    /** Revienta al tocar algo: se detiene, deja de caer y avisa al cliente para
     *  la animación de rotura. */
    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // The breakTicks guard stops a second hit from restarting the break or sending the event
        // again.
        if (!level().isClientSide && this.breakTicks < 0) {
            this.breakTicks = 0;
            setDeltaMovement(Vec3.ZERO);
            setNoGravity(true);
            level().broadcastEntityEvent(this, BREAK_EVENT);
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == BREAK_EVENT) {
            // Mirrors the server's onHit state on the client, so the client also stops moving and
            // switches to the break animation.
            this.breakTicks = 0;
            setDeltaMovement(Vec3.ZERO);
            setNoGravity(true);
            this.spinAnimationState.stop();
            this.breakAnimationState.startIfStopped(this.tickCount);
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public AnimationState getSpinAnimationState() {
        return this.spinAnimationState;
    }

    @Override
    public AnimationState getBreakAnimationState() {
        return this.breakAnimationState;
    }

    /**
     * Velocidad inicial del arco hacia un destino: horizontal uniforme durante
     * el tiempo de vuelo y vertical compensando la gravedad de esos ticks.
     */
    public static Vec3 velocidadParabolica(Vec3 origen, Vec3 destino) {
        double dx = destino.x - origen.x;
        double dy = destino.y - origen.y;
        double dz = destino.z - origen.z;
        int t = tiempoDeVuelo(origen, destino);
        // Moving first and then applying gravity gives a drop of g·t(t-1)/2 over t ticks; vy adds
        // this back. Example: 6 blocks away on level ground gives t = 10, vy = 0.08·9/2 = 0.36,
        // horizontal speed 0.6.
        double vy = dy / t + GRAVITY * (t - 1) / 2.0;
        return new Vec3(dx / t, vy, dz / t);
    }

    /**
     * Velocidad del arco hacia el objetivo, anticipando su posición según su
     * velocidad horizontal actual (dos refinamientos del tiempo de vuelo).
     */
    public static Vec3 velocidadHaciaObjetivo(Vec3 origen, LivingEntity objetivo) {
        Vec3 destino = new Vec3(objetivo.getX(), objetivo.getY(0.5), objetivo.getZ());
        // Each pass reuses the previous aim point to get the flight time. Two passes are enough
        // for the prediction to settle. Only horizontal motion is predicted; the height stays at
        // the target's middle.
        for (int i = 0; i < 2; i++) {
            int t = tiempoDeVuelo(origen, destino);
            Vec3 mov = objetivo.getDeltaMovement();
            destino = new Vec3(objetivo.getX() + mov.x * t,
                    objetivo.getY(0.5),
                    objetivo.getZ() + mov.z * t);
        }
        return velocidadParabolica(origen, destino);
    }

    /** Ticks de vuelo horizontal hasta el destino (redondeo hacia arriba), con
     *  un mínimo de MIN_TICKS. */
    private static int tiempoDeVuelo(Vec3 origen, Vec3 destino) {
        double dx = destino.x - origen.x;
        double dz = destino.z - origen.z;
        // Example: 7 blocks gives ceil(11.67) = 12 ticks. Anything 3 blocks or closer is raised to
        // 6, which also keeps t from being zero in the divisions.
        return Math.max(MIN_TICKS, (int) Math.ceil(Math.sqrt(dx * dx + dz * dz) / H_SPEED));
    }
}
