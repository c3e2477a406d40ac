package net.alleza.pvz.entity.pvz3;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.EscaneoAggroGoal;
import net.alleza.pvz.entity.Hipnosis;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

/**
 * Boca Dragón Gélida: planta estática con la IA apagada. En el servidor, tick() la hace caer, la
 * encara al enemigo más cercano y con su aliento helado levanta una {@link PuaHieloEntity} bajo
 * sus pies. En el cliente solo lleva las animaciones de reposo, ataque y muerte.
 */
public class BocaDragonGelidaEntity extends Monster {
    /** Evento que el cliente usa para reiniciar la animación de ataque (aliento helado). */
    public static final byte ATTACK_EVENT = 4;
    // Duracion de la animacion de ataque, en ticks (1 s).
    private static final int ATTACK_ANIMATION_TICKS = 20;
    // Ticks de la animacion de muerte antes de desaparecer (como la Carnivora).
    private static final int DEATH_ANIMATION_TICKS = 40;
    // Alcance del aliento en bloques (el de las plantas que disparan).
    private static final double BREATH_RANGE = 20.0;
    // Cadencia entre puas de hielo, en ticks (la de la Melonpulta).
    private static final int BREATH_INTERVAL_TICKS = 60;

    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    // Solo se lee con el ataque en marcha; handleEntityEvent lo fija justo antes de arrancarlo.
    private int attackAnimationStartTick = Integer.MIN_VALUE;
    // Tiempo hasta la proxima pua. A 0 ataca al primer zombi que entre en el alcance.
    private int breathCooldown = 0;

    public BocaDragonGelidaEntity(EntityType<? extends BocaDragonGelidaEntity> entityType, Level level) {
        super(entityType, level);
        // Sin IA: ni los objetivos de planta que reciben los Monster ni la gravedad vanilla
        // actuan; tick() hace caer la planta a mano.
        this.setNoAi(true);
        this.setNoGravity(false);
        // This keeps the plant from despawning like an ordinary Monster when far from players.
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
        // Sin objetivos de IA: la planta busca y ataca a los zombis desde tick().
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    @Override
    public void tick() {
        // This runs on both sides before the client returns early, so the vanilla living update,
        // including tickDeath, still happens everywhere.
        super.tick();

        // El cliente solo refleja las animaciones.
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

        // This runs every server tick before the fall step, so any drift off the block centre is
        // undone at once.
        this.centerOnBlock();

        // En agua la planta se convierte en sobre.
        if (this.isInWater()) {
            // Conversion ends this tick: there is no fall and no attack.
            ModEntities.convertirEnSobre(this, ModEntities.BOCA_DRAGON_GELIDA_ITEM.get());
            return;
        }

        // Sin superficie de apoyo, la planta cae recta (0,08 por tick, maximo 3 bloques por tick).
        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            // From rest the speed goes -0.08, -0.16, -0.24 and so on, reaching the -3 cap after 38
            // ticks (3 / 0.08 = 37.5). Horizontal motion is zeroed every tick.
            Vec3 m = this.getDeltaMovement();
            double nextY = m.y - 0.08D;
            if (nextY < -3.0D) nextY = -3.0D;
            this.setDeltaMovement(0.0D, nextY, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
        } else {
            this.setDeltaMovement(Vec3.ZERO);
        }

        // A dying plant still falls and stays centred, but it never attacks.
        if (this.isDeadOrDying()) {
            return;
        }

        if (this.breathCooldown > 0) {
            this.breathCooldown--;
        }
        Monster objetivo = this.buscarObjetivo();
        // Ataca solo cuando ya encara al objetivo, con una tolerancia de 10 grados.
        if (objetivo != null && Math.abs(this.apuntar(objetivo)) < 10.0F && this.breathCooldown <= 0) {
            this.breathCooldown = BREATH_INTERVAL_TICKS;
            this.alientoHelado(objetivo);
        }
    }

    // Zombi enemigo mas cercano dentro del alcance y a la misma altura (|dy| <= 1).
    private Monster buscarObjetivo() {
        // The box reaches 20 blocks sideways and 1 up and down. The loop then trims its square
        // corners to a 20-block circle.
        AABB zona = this.getBoundingBox().inflate(BREATH_RANGE, 1.0D, BREATH_RANGE);
        List<Monster> zombis = this.level().getEntitiesOfClass(Monster.class, zona,
                e -> e.isAlive() && !(e instanceof RabanosaurioEntity) && !(e instanceof BonkChoiEntity) && !(e instanceof BananosaurioEntity) && !(e instanceof MataMagicaEntity) && !Hipnosis.esHipnotizado(e)
                        && !EscaneoAggroGoal.esPlantaAliada(e)
                        && Math.abs(e.getY() - this.getY()) <= 1.0D);
        Monster mejor = null;
        double mejorDist = Double.MAX_VALUE;
        for (Monster m : zombis) {
            double dx = m.getX() - this.getX();
            double dz = m.getZ() - this.getZ();
            // Squared distance avoids a sqrt; it is compared against 20² = 400.
            double d = dx * dx + dz * dz;
            // Strict < keeps the first of equally distant zombies in list order.
            if (d <= BREATH_RANGE * BREATH_RANGE && d < mejorDist) {
                mejorDist = d;
                mejor = m;
            }
        }
        return mejor;
    }

    // Gira la planta como mucho 30 grados por tick hacia el objetivo; devuelve la desviacion que
    // quedaba antes del giro.
    private float apuntar(LivingEntity objetivo) {
        double dx = objetivo.getX() - this.getX();
        double dz = objetivo.getZ() - this.getZ();
        // This converts to Minecraft yaw, where 0 faces +Z. A target at +Z gives atan2 = 90 and
        // want = 0. A target at +X gives want = -90.
        float want = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        // Wrapping to [-180, 180) makes the turn take the short way: 350 becomes -10.
        float diff = Mth.wrapDegrees(want - this.getYRot());
        float turn = Mth.clamp(diff, -30.0F, 30.0F);
        if (turn != 0.0F) {
            float next = this.getYRot() + turn;
            this.setYRot(next);
            // Body and head yaw are set too, so the whole model faces the target.
            this.setYBodyRot(next);
            this.setYHeadRot(next);
        }
        return diff;
    }

    // Aliento helado: levanta una pua de hielo bajo el objetivo; la pua hace el daño y la
    // ralentizacion. Avisa al cliente para que reproduzca el ataque.
    private void alientoHelado(Monster objetivo) {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        // The cooldown is already spent on this early return, so a failed spawn still waits the
        // full 60 ticks.
        PuaHieloEntity pua = ModEntities.PUA_HIELO.get().create(serverLevel);
        if (pua == null) {
            return;
        }
        // The spike appears where the target stands now and does not follow it. Its yaw is random
        // in [0, 360).
        pua.moveTo(objetivo.getX(), objetivo.getY(), objetivo.getZ(), this.getRandom().nextFloat() * 360.0F, 0.0F);
        serverLevel.addFreshEntity(pua);
        this.level().broadcastEntityEvent(this, ATTACK_EVENT);
    }

    // Mantiene la planta centrada en su casilla.
    private void centerOnBlock() {
        // Example: x = -3.2 gives floor -4 + 0.5 = -3.5, the centre of the block holding it.
        double cx = Math.floor(this.getX()) + 0.5D;
        double cz = Math.floor(this.getZ()) + 0.5D;
        if (Math.abs(this.getX() - cx) > 0.01D || Math.abs(this.getZ() - cz) > 0.01D) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    @Override
    public void handleEntityEvent(byte eventId) {
        if (eventId == ATTACK_EVENT) {
            // No pasa al manejador vanilla, que usa el byte 4 para otra cosa.
            if (this.level().isClientSide) {
                this.attackAnimationStartTick = this.tickCount;
                this.attackAnimationState.start(this.tickCount);
            }
            return;
        }
        super.handleEntityEvent(eventId);
    }

    @Override
    protected void tickDeath() {
        // Tras la animacion de muerte desaparece; solo el servidor la quita.
        this.deathTime++;
        // deathTime counts on both sides, but only the server removes the plant, after 40 ticks (2
        // s), so the death clip can finish.
        if (this.deathTime >= DEATH_ANIMATION_TICKS && !this.level().isClientSide() && !this.isRemoved()) {
            // Event 60 has clients show the death poof particles before removal.
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    // Las plantas no retroceden con los golpes.
    @Override
    public void knockback(double strength, double x, double z) {
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Motion is cleared after super.hurt, so any velocity the hit added is dropped.
        boolean ok = super.hurt(source, amount);
        // Sigue quieta aunque reciba daño.
        this.setDeltaMovement(Vec3.ZERO);
        return ok;
    }
}
