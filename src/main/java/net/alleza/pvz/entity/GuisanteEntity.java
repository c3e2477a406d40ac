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
import net.alleza.pvz.entity.animation.GuisanteAnimationAccess;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

/**
 * Guisante: proyectil con forma de mob sin IA que vuela con su velocidad actual y
 * daña al primer Monster con el que se cruce (salvo plantas aliadas e hipnotizados).
 * Al chocar con un bloque desaparece; al superar el alcance cae o se destruye.
 */
public class GuisanteEntity extends PathfinderMob implements GuisanteAnimationAccess {

    /**
     * Default impact damage, used whenever no positive value was given through setDamage.
     */
    public static final float DAMAGE = 2.0F;
    public static final double MAX_RANGE = 20.0D;

    /**
     * Safety cap on flight time; once reached the pea is discarded even if it has hit nothing and
     * is still within range.
     */
    private static final int MAX_FLIGHT_TICKS = 100;

    private final AnimationState spinAnimationState = new AnimationState();
    private int flightTicks;
    /**
     * NaN marks "origin not set yet"; the first server tick replaces it with the current position.
     */
    private double startX = Double.NaN;
    private double startZ = Double.NaN;
    private boolean falling;
    /** Daño de impacto propio del guisante (si no es positivo se usa DAMAGE). */
    private float damageOverride = -1f;

    public GuisanteEntity(EntityType<? extends GuisanteEntity> entityType, Level level) {
        super(entityType, level);
        // Without AI and gravity the pea only moves by its own velocity, which tick() drives by
        // hand.
        this.setNoAi(true);
        this.setNoGravity(true);
        this.noPhysics = false;
        // Persistent so the server never despawns a pea mid-flight; flight time and range end it
        // instead.
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 1.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    @Override
    public AnimationState spinAnimationState() {
        return spinAnimationState;
    }

    /** Fija el punto de origen desde el que se mide el alcance. */
    public void setOrigen(double x, double z) {
        startX = x;
        startZ = z;
    }

    // --- Ganchos para los subtipos: alcance, vida, comportamiento al límite y efectos. ---

    /** Distancia máxima de vuelo desde el origen antes de caer/destruirse. */
    protected double rangoMax() {
        return MAX_RANGE;
    }

    /** Tiempo de vuelo máximo en ticks. */
    protected int vidaMaxVuelo() {
        return MAX_FLIGHT_TICKS;
    }

    /** Si, al llegar al alcance, cae (true) o se destruye (false). */
    protected boolean debeCaerAlLimite() {
        return true;
    }

    /** Efecto/partículas al destruirse por rango o vida (no al impactar). */
    protected void alDestruirse() {
    }

    /** Fija el daño base del proyectil. */
    public void setDamage(float amount) {
        this.damageOverride = amount;
    }

    // --- Vuelo ---

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            // The client only runs the spin animation; movement, hits and removal are decided on
            // the server.
            spinAnimationState.startIfStopped(this.tickCount);
            return;
        }

        // Fallback: si no se fijó origen, se toma la posición actual.
        if (Double.isNaN(startX)) {
            startX = this.getX();
            startZ = this.getZ();
        }

        // Caída tras agotar el alcance.
        if (falling) {
            Vec3 mov = this.getDeltaMovement();
            // Falling adds 0.08 downward per tick, capped at -3.0, and damps horizontal speed by
            // 2% each tick.
            double nextY = mov.y - 0.08D;
            if (nextY < -3.0D) nextY = -3.0D;
            this.setDeltaMovement(mov.x * 0.98D, nextY, mov.z * 0.98D);
        }

        // Mover con colisión para detectar obstáculos.
        this.move(MoverType.SELF, this.getDeltaMovement());

        // Sin chocar con bloques ni tocar suelo: sigue volando; si choca, desaparece.
        if (!this.horizontalCollision && !this.verticalCollision && !this.onGround()) {
            // Impacta a cualquier Monster vivo, salvo las plantas/héroes aliados
            // (rabanosaurio, bonk choi, bananosaurio, mata mágica, plantas aliadas)
            // y los mobs hipnotizados. La zona cubre todo el tramo de este tick, para que un
            // guisante rápido no salte por encima de un mob.
            AABB zona = this.getBoundingBox().expandTowards(this.getDeltaMovement().scale(-1.0D)).inflate(0.2D);
            // Only the first Monster returned is hit, so one pea never damages two mobs at once.
            List<Monster> victimas = this.level().getEntitiesOfClass(Monster.class, zona,
                    e -> e.isAlive()
                            && !(e instanceof RabanosaurioEntity)
                            && !(e instanceof BonkChoiEntity)
                            && !(e instanceof BananosaurioEntity)
                            && !(e instanceof MataMagicaEntity)
                            && !Hipnosis.esHipnotizado(e)
                            && !EscaneoAggroGoal.esPlantaAliada(e));
            if (!victimas.isEmpty()) {
                Monster victima = victimas.get(0);
                // A zero or negative override counts as unset and falls back to DAMAGE.
                float dmg = damageOverride > 0 ? damageOverride : DAMAGE;
                Vec3 antes = victima.getDeltaMovement();
                // El propio guisante figura como proyectil y atacante del daño.
                victima.hurt(this.damageSources().mobProjectile(this, this), dmg);
                // Conservar la velocidad previa del zombi (sin el empuje del golpe).
                victima.setDeltaMovement(antes);
                // Cleared so the knockback velocity is not sent to clients; a subtype may set it
                // again in alImpactar.
                victima.hurtMarked = false;
                alImpactar(victima);
                this.discard();
                return;
            }

            if (!falling) {
                double dx = this.getX() - startX;
                double dz = this.getZ() - startZ;
                double rango = rangoMax();
                // Range is compared as squared horizontal distance from the origin, so height is
                // ignored. With the default 20 the limit is 400.
                if (dx * dx + dz * dz >= rango * rango) {
                    if (!debeCaerAlLimite()) {
                        alDestruirse();
                        this.discard();
                        return;
                    }
                    // From now on the range check is skipped and the gravity branch above runs
                    // every tick.
                    falling = true;
                }
            }

            // Vida máxima de seguridad.
            if (++flightTicks >= vidaMaxVuelo()) {
                alDestruirse();
                this.discard();
            }
            return;
        }

        // Any block collision or touching the ground removes the pea with no alDestruirse effect.
        this.discard();
    }

    /** Efecto al impactar a una víctima (ralentización, empuje... en los subtipos). */
    protected void alImpactar(Monster victima) {
    }

    // --- Sin físicas ni daño. ---

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void push(Entity entity) {
    }

    @Override
    protected void pushEntities() {
    }

    @Override
    public void knockback(double strength, double x, double z) {
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean canBeHitByProjectile() {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The pea takes no damage, so only a hit, a collision, range or flight time can remove it.
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("FlightTicks", this.flightTicks);
        // If no origin was ever set this saves NaN, and the fallback in tick() sets it again after
        // loading.
        tag.putDouble("StartX", this.startX);
        tag.putDouble("StartZ", this.startZ);
        tag.putBoolean("Falling", this.falling);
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
