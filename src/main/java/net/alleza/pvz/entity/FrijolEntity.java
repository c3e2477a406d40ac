package net.alleza.pvz.entity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.animation.FrijolAnimationAccess;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

/**
 * Frijol lanzado: vuela en línea recta sin gravedad hasta {@value #MAX_RANGE} bloques de su
 * origen y a partir de ahí cae. Hace {@value #DAMAGE} de daño al primer zombi que toca y le
 * suma una carga en {@link CargaFrijol}. Desaparece al chocar con el terreno.
 * Mientras vuela se reproduce su animación de spin.
 */
public class FrijolEntity extends PathfinderMob implements FrijolAnimationAccess {

    private final AnimationState spinAnimationState = new AnimationState();

    private static final int MAX_FLIGHT_TICKS = 100;

    public static final float DAMAGE = 4.0F;
    /** Distancia horizontal tras la que el frijol empieza a caer. */
    public static final double MAX_RANGE = 20.0D;

    private int flightTicks;
    /** Origen para medir la distancia recorrida. */
    private double startX = Double.NaN;
    private double startZ = Double.NaN;
    /** Activo tras alcanzar el alcance máximo: entonces sí gravita. */
    private boolean falling;

    public FrijolEntity(EntityType<? extends FrijolEntity> entityType, Level level) {
        super(entityType, level);
        this.setNoAi(true);
        this.setNoGravity(true);
        // Collision is kept on so move() reports when it hits terrain.
        this.noPhysics = false;
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Sin AI: su única decisión es estrellarse contra el primer zombi del trayecto.
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 1.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    @Override
    public AnimationState getSpinAnimationState() {
        return this.spinAnimationState;
    }

    /**
     * Fija el punto desde el que se mide el alcance máximo.
     */
    public void setOrigen(double x, double z) {
        this.startX = x;
        this.startZ = z;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            this.spinAnimationState.startIfStopped(this.tickCount);
            return;
        }
        // The origin is taken lazily on the first server tick if the thrower did not set it.
        if (Double.isNaN(this.startX)) {
            this.startX = this.getX();
            this.startZ = this.getZ();
        }

        // Pasado el alcance máximo se aplica gravedad a mano; antes vuela recto.
        if (this.falling) {
            Vec3 motion = this.getDeltaMovement();
            double nextY = motion.y - 0.08D;
            if (nextY < -3.0D) nextY = -3.0D;
            this.setDeltaMovement(motion.x * 0.98D, nextY, motion.z * 0.98D);
        }
        // Before the range is reached the velocity is never modified, so the bean flies straight
        // at whatever speed it was launched with.
        this.move(MoverType.SELF, this.getDeltaMovement());

        // Any contact with terrain, including landing, destroys the bean before it can hit anyone
        // in that tick.
        if (this.horizontalCollision || this.verticalCollision || this.onGround()) {
            this.discard();
            return;
        }

        // Impacto con el primer zombi válido que toque.
        AABB hitZone = this.getBoundingBox().inflate(0.2D);
        List<Monster> victimas = this.level().getEntitiesOfClass(Monster.class, hitZone,
                e -> e.isAlive()
                        && !(e instanceof RabanosaurioEntity)
                        && !(e instanceof BonkChoiEntity)
                        && !(e instanceof BananosaurioEntity)
                        && !(e instanceof MataMagicaEntity)
                        && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e));
        if (!victimas.isEmpty()) {
            Monster victima = victimas.get(0);
            // The victim's velocity is restored and hurtMarked cleared so the hit deals damage
            // without the vanilla knockback.
            Vec3 antes = victima.getDeltaMovement();
            victima.hurt(this.damageSources().mobProjectile(this, this), DAMAGE);
            victima.setDeltaMovement(antes);
            victima.hurtMarked = false;
            // CargaFrijol may discard the victim here when it reaches MAX hits, so nothing after
            // this line uses the victim.
            CargaFrijol.registrar(victima);
            this.discard();
            return;
        }

        if (!this.falling) {
            double dx = this.getX() - this.startX;
            double dz = this.getZ() - this.startZ;
            // Squared comparison: falling starts once the horizontal distance reaches 20 blocks,
            // or 400 squared.
            if (dx * dx + dz * dz >= MAX_RANGE * MAX_RANGE) {
                this.falling = true;
            }
        }

        // 100 ticks is a hard limit, so a bean still in the air after 5 seconds disappears
        // whatever its distance.
        if (++flightTicks >= MAX_FLIGHT_TICKS) {
            this.discard();
        }
    }

    // El impacto se resuelve a mano en tick(): sin empuje físico con plantas/zombis.
    @Override
    public boolean isPushable() { return false; }

    @Override
    public void push(net.minecraft.world.entity.Entity entity) {}

    @Override
    protected void pushEntities() {}

    @Override
    public void knockback(double strength, double x, double z) {}

    @Override
    public boolean canBeCollidedWith() { return false; }

    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean canBeHitByProjectile() { return false; }

    @Override
    public boolean hurt(DamageSource source, float amount) { return false; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("FlightTicks", flightTicks);
        // NaN is stored as is, so an unset origin stays unset after reloading.
        tag.putDouble("StartX", startX);
        tag.putDouble("StartZ", startZ);
        tag.putBoolean("Falling", falling);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.flightTicks = tag.getInt("FlightTicks");
        this.startX = tag.getDouble("StartX");
        this.startZ = tag.getDouble("StartZ");
        this.falling = tag.getBoolean("Falling");
    }
}
