/*
 * A stationary hostile entity that, on the server, keeps itself centred on its block, falls on its
 * own when ModEntities.apoyada returns false, and otherwise counts ticks to spawn a random monster
 * from INVOCADOS beside it. After a successful spawn it broadcasts SUMMON_EVENT. The client
 * receives that event in handleEntityEvent and starts summonAnimationState, and the client branch
 * of tick stops the animation 28 ticks later. summonTimer is written to and read from the save
 * tag, so a reload keeps summon progress.
 */
package net.alleza.pvz.entity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Tumba que invoca un hostil cada {@link #SUMMON_INTERVAL_TICKS} ticks junto a su bloque.
 * Las invocadas son {@link #INVOCADOS} hostiles ({@link net.minecraft.world.entity.monster.Monster}).
 * <p>No usa IA ni pathfinding; la gravedad solo actúa cuando no está apoyada.
 */
public class TumbaEntity extends Monster {
    /**
     * Sent by invocarHostil only after a spawn is accepted; handleEntityEvent consumes this id and
     * passes every other id to the superclass.
     */
    public static final byte SUMMON_EVENT = 9;
    public static final int SUMMON_INTERVAL_TICKS = 200;
    /**
     * Client-side animation length: tick stops summonAnimationState once tickCount is this many
     * ticks past summonAnimationStartTick.
     */
    private static final int SUMMON_ANIMATION_TICKS = 28;

    private static final List<EntityType<? extends Monster>> INVOCADOS = List.of(
            EntityType.ZOMBIE,
            EntityType.HUSK,
            EntityType.DROWNED,
            EntityType.SKELETON,
            EntityType.STRAY,
            EntityType.SPIDER,
            EntityType.CAVE_SPIDER,
            EntityType.CREEPER,
            EntityType.WITCH);

    public final AnimationState summonAnimationState = new AnimationState();
    private int summonTimer;
    /**
     * Read only while summonAnimationState is started, and handleEntityEvent sets both together,
     * so this initial value never reaches the subtraction in tick.
     */
    private int summonAnimationStartTick = Integer.MIN_VALUE;

    public TumbaEntity(EntityType<? extends TumbaEntity> type, Level level) {
        super(type, level);
        // With AI off the entity runs no goals and makes no movement decisions, so tick applies
        // gravity by hand.
        this.setNoAi(true);
        this.setNoGravity(false);
        this.setPersistenceRequired();
    }

    @Override
    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createAttributes() {
        // 200 health and zero movement speed; the entity never walks.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 200.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D);
    }

    @Override
    public void tick() {
        super.tick();
        // The client only times the summon animation; support, gravity and summoning run on the
        // server.
        if (this.level().isClientSide) {
            if (this.summonAnimationState.isStarted()
                    && this.tickCount - this.summonAnimationStartTick >= SUMMON_ANIMATION_TICKS) {
                this.summonAnimationState.stop();
            }
            return;
        }
        // Any horizontal drift is snapped back before the support check, so that check always uses
        // the block centre.
        this.centerOnBlock();

        // While unsupported, vertical speed drops by 0.08 per tick and is capped at -3. From rest
        // it goes -0.08, -0.16, …, and the cap applies from the 38th tick. The early return keeps
        // the summon timer paused while falling.
        if (!ModEntities.apoyada(this.level(), this.getX(), this.getY(), this.getZ())) {
            Vec3 motion = this.getDeltaMovement();
            double y = motion.y - 0.08D;
            if (y < -3.0D) {
                y = -3.0D;
            }
            this.setDeltaMovement(0.0D, y, 0.0D);
            this.move(MoverType.SELF, this.getDeltaMovement());
            return;
        }

        // On support, all motion is cleared so no leftover velocity carries into the next tick.
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        if (this.isDeadOrDying()) {
            return;
        }

        // At 200 the timer resets before the summon attempt, so a failed attempt still waits
        // another full interval.
        this.summonTimer++;
        if (this.summonTimer >= SUMMON_INTERVAL_TICKS) {
            this.summonTimer = 0;
            this.invocarHostil();
        }
    }

    private void invocarHostil() {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Uniform pick among the nine listed types.
        EntityType<? extends Monster> tipo = INVOCADOS.get(this.getRandom().nextInt(INVOCADOS.size()));
        Monster invocado = tipo.create(serverLevel);
        if (invocado == null) {
            return;
        }

        // dx and dz are each -1, 0 or 1, so the spawn lands in one of the 3×3 block centres around
        // the tomb, its own block included. For example, floor(x)=10 and dx=-1 give x=9.5.
        int dx = this.getRandom().nextInt(3) - 1;
        int dz = this.getRandom().nextInt(3) - 1;
        double x = Math.floor(this.getX()) + 0.5D + dx;
        double z = Math.floor(this.getZ()) + 0.5D + dz;
        float yaw = this.getRandom().nextFloat() * 360.0F;

        invocado.moveTo(x, this.getY(), z, yaw, 0.0F);
        // If the spot collides, it tries one block higher. If that also collides, the attempt is
        // dropped without an event.
        if (!serverLevel.noCollision(invocado, invocado.getBoundingBox())) {
            invocado.moveTo(x, this.getY() + 1.0D, z, yaw, 0.0F);
            if (!serverLevel.noCollision(invocado, invocado.getBoundingBox())) {
                return;
            }
        }

        if (serverLevel.addFreshEntity(invocado)) {
            this.level().broadcastEntityEvent(this, SUMMON_EVENT);
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == SUMMON_EVENT) {
            // Setting the start tick together with the animation keeps tick's duration check
            // valid. Returning here stops the superclass from also handling this id.
            if (this.level().isClientSide) {
                this.summonAnimationStartTick = this.tickCount;
                this.summonAnimationState.start(this.tickCount);
            }
            return;
        }
        super.handleEntityEvent(id);
    }

    private void centerOnBlock() {
        // Math.floor keeps negative coordinates on the right block: x=-3.2 gives a centre of -3.5.
        // Offsets within 0.01 are left alone.
        double cx = Math.floor(this.getX()) + 0.5D;
        double cz = Math.floor(this.getZ()) + 0.5D;
        if (Math.abs(this.getX() - cx) > 0.01D || Math.abs(this.getZ() - cz) > 0.01D) {
            this.moveTo(cx, this.getY(), cz, this.getYRot(), this.getXRot());
        }
    }

    @Override
    public boolean isPushable() {
        // Not pushable, and knockback does nothing, so collisions and hits cannot shift it.
        return false;
    }

    @Override
    public void knockback(double strength, double x, double z) {
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean ok = super.hurt(source, amount);
        // Velocity is zeroed after damage is applied, so anything a hit added is discarded.
        this.setDeltaMovement(0.0D, 0.0D, 0.0D);
        return ok;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SummonTimer", this.summonTimer);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without SummonTimer reads as 0 and restarts the countdown.
        this.summonTimer = tag.getInt("SummonTimer");
    }
}
