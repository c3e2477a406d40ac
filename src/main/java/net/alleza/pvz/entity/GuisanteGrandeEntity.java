package net.alleza.pvz.entity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.animation.GuisanteGrandeAnimationAccess;

import org.joml.Vector3f;

/**
 * Guisante grande: proyectil de mayor alcance y daño que el guisante normal.
 *
 * <p>Reutiliza la lógica de vuelo de {@link GuisanteEntity}. Cambia el alcance
 * ({@link #MAX_RANGE_GRANDE}), la vida de vuelo, el daño por defecto ({@link #BIG_DAMAGE}),
 * vuela a velocidad fija y se destruye (sin caer) al llegar al alcance.
 */
public class GuisanteGrandeEntity extends GuisanteEntity implements GuisanteGrandeAnimationAccess {

    /** Daño de impacto del guisante grande. */
    public static final float BIG_DAMAGE = 20.0F;

    /** Velocidad de salida durante los primeros ticks. */
    public static final double START_SPEED = 0.6D;
    /** Velocidad de crucero constante. */
    public static final double CRUISE_SPEED = 1.6D;

    /** Alcance: más que el guisante normal. */
    private static final double MAX_RANGE_GRANDE = 32.0D;
    /** Vida máxima de vuelo en ticks. */
    private static final int MAX_FLIGHT_GRANDE = 40;

    private final AnimationState flyAnimationState = new AnimationState();
    /** Dirección de vuelo, se fija en el primer tick del servidor. */
    private Vec3 dirVuelo;

    /**
     * Faster, longer-reaching pea that hits harder. It keeps a fixed direction and vanishes at its
     * range instead of falling.
     */
    public GuisanteGrandeEntity(EntityType<? extends GuisanteEntity> entityType, Level level) {
        super(entityType, level);
        // Daño de impacto del guisante grande por defecto.
        this.setDamage(BIG_DAMAGE);
    }

    @Override
    public AnimationState getFlyAnimationState() {
        return flyAnimationState;
    }

    @Override
    protected double rangoMax() {
        // A 32-block range at 1.6 blocks per tick needs about 20 ticks, which is within the
        // 40-tick life.
        return MAX_RANGE_GRANDE;
    }

    @Override
    protected int vidaMaxVuelo() {
        return MAX_FLIGHT_GRANDE;
    }

    @Override
    protected boolean debeCaerAlLimite() {
        // With false the parent calls alDestruirse and discards the pea as soon as it reaches the
        // range.
        return false; // al llegar al alcance se destruye en vez de caer
    }

    @Override
    protected void alDestruirse() {
        // Efecto de destrucción del guisante grande.
        if (this.level() instanceof ServerLevel server) {
            double y = this.getY() + this.getBbHeight() / 2.0D;
            server.sendParticles(new DustParticleOptions(new Vector3f(0.35F, 0.85F, 0.25F), 1.2F),
                    this.getX(), y, this.getZ(), 12, 0.2D, 0.2D, 0.2D, 0.02D);
            server.sendParticles(new DustParticleOptions(new Vector3f(0.65F, 0.35F, 0.9F), 1.2F),
                    this.getX(), y, this.getZ(), 8, 0.2D, 0.2D, 0.2D, 0.02D);
        }
    }

    @Override
    protected void alImpactar(Monster victima) {
        // Empuje en la dirección del guisante con un pequeño salto, más partículas.
        Vec3 dir = this.getDeltaMovement().normalize();
        victima.setDeltaMovement(victima.getDeltaMovement().add(dir.scale(0.4D)).add(0.0D, 0.05D, 0.0D));
        // Set to true on purpose: the parent cleared this flag, and the push has to reach the
        // client.
        victima.hurtMarked = true;
        if (this.level() instanceof ServerLevel server) {
            double y = victima.getY() + victima.getBbHeight() / 2.0D;
            server.sendParticles(new DustParticleOptions(new Vector3f(0.35F, 0.85F, 0.25F), 1.2F),
                    victima.getX(), y, victima.getZ(), 14, 0.25D, 0.25D, 0.25D, 0.02D);
            server.sendParticles(new DustParticleOptions(new Vector3f(0.65F, 0.35F, 0.9F), 1.2F),
                    victima.getX(), y, victima.getZ(), 10, 0.25D, 0.25D, 0.25D, 0.02D);
        }
    }

    @Override
    public void tick() {
        // Animación en el cliente; en el servidor la velocidad se fija antes de que el
        // padre mueva el proyectil.
        if (this.level().isClientSide) {
            this.flyAnimationState.startIfStopped(this.tickCount);
        } else {
            // The direction is locked on the first server tick. It is not saved, so after a reload
            // it is worked out again from the current velocity.
            if (dirVuelo == null) {
                Vec3 mov = this.getDeltaMovement();
                // Near-zero horizontal velocity falls back to the yaw, so a pea spawned still
                // still flies forward.
                dirVuelo = mov.horizontalDistanceSqr() > 1.0E-6D
                        ? mov.normalize()
                        : Vec3.directionFromRotation(0.0F, this.getYRot());
            }
            // Velocidad de salida los primeros ticks y luego de crucero constante.
            double velocidad = (this.tickCount < 4) ? START_SPEED : CRUISE_SPEED;
            // This must run before super.tick(), because the parent moves the pea using this
            // velocity.
            this.setDeltaMovement(dirVuelo.scale(velocidad));
        }

        super.tick();

        // Partículas de vuelo solo en el cliente.
        if (this.level().isClientSide) {
            double x = this.getX();
            double y = this.getY() + this.getBbHeight() / 2.0D;
            double z = this.getZ();
            // Estela que sube desde el proyectil.
            this.level().addParticle(ParticleTypes.HAPPY_VILLAGER, x, y, z, 0.0D, 0.05D, 0.0D);
            // Chispas estáticas alrededor del proyectil.
            this.level().addParticle(ParticleTypes.ELECTRIC_SPARK,
                    x + (this.getRandom().nextDouble() - 0.5D) * 0.4D,
                    y + (this.getRandom().nextDouble() - 0.5D) * 0.4D,
                    z + (this.getRandom().nextDouble() - 0.5D) * 0.4D,
                    0.0D, 0.0D, 0.0D);
        }
    }
}
