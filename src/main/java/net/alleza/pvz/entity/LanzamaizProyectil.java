/*
 * Flies a lobbed shot by hand. lanzarA sets a velocity that lands on a chosen point, and each tick
 * moves the shot by that velocity and then takes off GRAVEDAD. On the server, a ray along the move
 * vector checks for blocks or valid living targets. On a hit, golpear freezes the shot, lets the
 * subclass act through alImpactar, and then either discards it or, when ticksDeGolpe is positive,
 * broadcasts EVENTO_GOLPE and keeps it riding on the victim until the count runs out. Clients
 * learn of the hit only through handleEntityEvent.
 */
package net.alleza.pvz.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.alleza.pvz.entity.pvz1.LanzamaizEntity;

public abstract class LanzamaizProyectil extends Projectile {
    public static final byte EVENTO_GOLPE = 3;
    public static final double GRAVEDAD = 0.05D;
    public static final double VELOCIDAD_HORIZONTAL = 1.0D;
    private static final int VUELO_MIN = 8;
    private static final int VUELO_MAX = 30;
    private static final int VIDA_MAXIMA = 120;

    protected boolean golpeado;
    protected int ticksGolpeado;
    private LivingEntity pegadoA;

    protected LanzamaizProyectil(EntityType<? extends LanzamaizProyectil> type, Level level) {
        super(type, level);
        // Gravity is applied by hand in tick with GRAVEDAD, and the launch formula in lanzarA
        // assumes exactly that step.
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    protected int ticksDeGolpe() {
        return 0;
    }

    protected abstract void alImpactar(Vec3 punto, LivingEntity victima);

    protected void alGolpeCliente() {
    }

    /**
     * Fija la trayectoria balística desde la posición ACTUAL hasta el punto de caída
     * recibido. El tiempo de vuelo sale de la distancia horizontal y queda entre 8 y 30
     * ticks. La velocidad vertical inicial compensa la gravedad acumulada durante ese
     * tiempo para llegar justo al destino.
     */
    public void lanzarA(Vec3 destino) {
        Vec3 origen = this.position();
        double dx = destino.x - origen.x;
        double dz = destino.z - origen.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Flight ticks follow horizontal distance at one block per tick. For example, 12 blocks
        // gives 12 ticks, 3 blocks rises to 8, and 50 blocks is capped at 30, so the horizontal
        // speed varies for short and long throws.
        int t = Mth.clamp((int) Math.round(horizontal / VELOCIDAD_HORIZONTAL), VUELO_MIN, VUELO_MAX);

        double vx = dx / t;
        double vz = dz / t;
        // tick moves before it subtracts gravity, so after t ticks the rise is t*vy - G*t*(t-1)/2;
        // solving that for vy gives this line. For example, t=10 with no height change gives vy =
        // 0.05*90/2/10 = 0.225.
        double vy = (destino.y - origen.y + GRAVEDAD * t * (t - 1) / 2.0D) / t;
        this.setDeltaMovement(vx, vy, vz);

        double vh = Math.sqrt(vx * vx + vz * vz);
        this.setYRot((float) (Mth.atan2(vx, vz) * Mth.RAD_TO_DEG));
        this.setXRot((float) (Mth.atan2(vy, vh) * Mth.RAD_TO_DEG));
        // Copying the old rotations stops the first rendered frame from turning from whatever
        // rotation the entity had before.
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void push(Entity entity) {
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();

        if (golpeado) {
            tickGolpeado();
            return;
        }
        // The shot is dropped after 120 ticks or once it falls 8 blocks below the world floor;
        // only the server discards it.
        if (this.tickCount > VIDA_MAXIMA || this.getY() < level().getMinBuildHeight() - 8) {
            if (!level().isClientSide()) {
                this.discard();
            }
            return;
        }
        if (!level().isClientSide()) {
            // The ray runs before the move, so a hit stops the shot at the contact point instead
            // of one step past it.
            HitResult impacto = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
            if (impacto.getType() != HitResult.Type.MISS) {
                this.onHit(impacto);
                return;
            }
        }

        Vec3 mov = this.getDeltaMovement();
        // setPos skips block collision, so blocks are found only by the ray above; position
        // changes before gravity, which matches the lanzarA formula.
        this.setPos(this.getX() + mov.x, this.getY() + mov.y, this.getZ() + mov.z);
        this.setDeltaMovement(mov.x, mov.y - GRAVEDAD, mov.z);
        this.updateRotation();
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // Only a descending shot can hit entities, so on the way up it passes through anything
        // near the thrower.
        return entity instanceof LivingEntity vivo
                && vivo != this.getOwner()
                && this.getDeltaMovement().y < 0.0D
                && LanzamaizEntity.esObjetivoValido(vivo);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (result.getEntity() instanceof LivingEntity victima) {
            golpear(result.getLocation(), victima);
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        golpear(result.getLocation(), null);
    }

    protected void golpear(Vec3 punto, LivingEntity victima) {
        this.golpeado = true;
        this.ticksGolpeado = 0;
        this.pegadoA = victima;
        this.setDeltaMovement(Vec3.ZERO);
        this.setPos(punto);
        // The victim's velocity is saved and restored after alImpactar, which cancels any
        // knockback from the hurt call, and the velocity flag the hit set is cleared.
        Vec3 velocidad = victima == null ? null : victima.getDeltaMovement();
        alImpactar(punto, victima);
        if (victima != null && velocidad != null) {
            victima.setDeltaMovement(velocidad);
            victima.hurtMarked = false;
        }
        // With the default of zero ticks the shot vanishes at once; otherwise clients are told to
        // switch to the hit state.
        if (ticksDeGolpe() > 0) {
            level().broadcastEntityEvent(this, EVENTO_GOLPE);
        } else {
            this.discard();
        }
    }

    private void tickGolpeado() {
        // The client only counts ticks; the server moves the shot onto the victim's head each tick
        // and discards it.
        this.ticksGolpeado++;
        if (level().isClientSide()) {
            return;
        }
        if (this.pegadoA != null && this.pegadoA.isAlive()) {
            this.setPos(this.pegadoA.getX(),
                    this.pegadoA.getY() + this.pegadoA.getBbHeight() - 0.1D,
                    this.pegadoA.getZ());
        }
        if (this.ticksGolpeado >= ticksDeGolpe()) {
            this.discard();
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Setting golpeado on the client stops tick from moving the shot locally.
        if (id == EVENTO_GOLPE) {
            this.golpeado = true;
            this.ticksGolpeado = 0;
            alGolpeCliente();
        } else {
            super.handleEntityEvent(id);
        }
    }
}
