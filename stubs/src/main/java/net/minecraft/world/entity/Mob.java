// Stand-in for the host (Minecraft/Forge): a living entity with goals, a target, navigation and persistence.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

public abstract class Mob extends LivingEntity {
    private static final EntityDataAccessor<Byte> DATA_MOB_FLAGS_ID = SynchedEntityData.defineId(Mob.class, EntityDataSerializers.BYTE);
    private static final int FLAG_NOAI = 1, FLAG_AGGRESSIVE = 4;

    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected PathNavigation navigation;
    private LivingEntity target;
    private boolean persistenceRequired;
    protected int noActionTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = this.createNavigation(level);
        if (level != null && !level.isClientSide()) this.registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_MOB_FLAGS_ID, (byte) 0);
    }

    protected void registerGoals() { }

    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }

    // ---- flags ----
    public boolean isNoAi() { return (entityData.get(DATA_MOB_FLAGS_ID) & FLAG_NOAI) != 0; }
    public void setNoAi(boolean noAi) { setMobFlag(FLAG_NOAI, noAi); }
    public void setAggressive(boolean aggressive) { setMobFlag(FLAG_AGGRESSIVE, aggressive); }

    private void setMobFlag(int flag, boolean set) {
        byte b = entityData.get(DATA_MOB_FLAGS_ID);
        entityData.set(DATA_MOB_FLAGS_ID, (byte) (set ? b | flag : b & ~flag));
    }

    /** A mob with NoAI neither thinks nor travels (no gravity either), but still pushes. */
    @Override
    public boolean isEffectiveAi() { return super.isEffectiveAi() && !isNoAi(); }

    // ---- target ----
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }

    // ---- persistence ----
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public boolean requiresCustomPersistence() { return isPassenger(); }
    public boolean removeWhenFarAway(double distanceSqr) { return true; }
    protected boolean shouldDespawnInPeaceful() { return false; }

    /** Vanilla despawning: gone in peaceful if hostile; otherwise only when not persistent and far (128) from every player. */
    public void checkDespawn() {
        if (level().getDifficulty() == Difficulty.PEACEFUL && shouldDespawnInPeaceful()) {
            discard();
            return;
        }
        if (isPersistenceRequired() || requiresCustomPersistence()) {
            noActionTime = 0;
            return;
        }
        Entity player = level().getNearestPlayer(this, -1.0);
        if (player != null) {
            double d = player.distanceToSqr(this);
            if (d > 128.0 * 128.0 && removeWhenFarAway(d)) discard();
            else if (noActionTime > 600 && random.nextInt(800) == 0 && d > 32.0 * 32.0 && removeWhenFarAway(d)) discard();
            else if (d < 32.0 * 32.0) noActionTime = 0;
        }
    }

    // ---- ticking ----
    @Override
    public void tick() {
        // Minecraft has the server level call checkDespawn before it ticks each entity; in this
        // stub, Mob.tick runs the check itself.
        if (!level().isClientSide()) checkDespawn();
        if (!isRemoved()) super.tick();
    }

    /** Goals run fully every other tick (running goals that need it tick in between), then navigation moves the mob. */
    @Override
    protected void serverAiStep() {
        noActionTime++;
        jumping = false;
        if ((tickCount + getId()) % 2 != 0 && tickCount > 1) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
        // Unlike Minecraft, no sensing, move, look or jump control ticks here after navigation,
        // and the body yaw is just set to the entity's yaw.
        navigation.tick();
        customServerAiStep();
        yBodyRot = getYRot();
    }

    protected void customServerAiStep() { }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        setZza(speed);
    }

    // ---- combat ----
    @Override
    public boolean doHurtTarget(Entity target) {
        // Unlike Minecraft, damage and knockback are the bare attribute values: enchantments on
        // the held item add nothing, and nothing sets the target on fire.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        boolean hit = target.hurt(source, damage);
        if (hit) {
            float kb = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (kb > 0.0F && target instanceof LivingEntity living) {
                living.knockback(kb * 0.5F, Mth.sin(getYRot() * Mth.DEG_TO_RAD), -Mth.cos(getYRot() * Mth.DEG_TO_RAD));
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
            setLastHurtMob(target);
        }
        return hit;
    }

    protected AABB getAttackBoundingBox() {
        double reach = Math.sqrt(2.04) - 0.6;
        return getBoundingBox().inflate(reach, 0.0, reach);
    }

    /** In reach: the vanilla attack box touches the target's box, or the target is within 2 blocks. */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // Minecraft tests only the attack box against the target's hitbox; the 2-block distance
        // test exists only in this stub.
        return distanceTo(target) <= 2.0 || getAttackBoundingBox().intersects(target.getBoundingBox());
    }

    public static float rotlerp(float from, float to, float maxStep) {
        float diff = Mth.clamp(Mth.wrapDegrees(to - from), -maxStep, maxStep);
        return from + diff;
    }

    // ---- spawning and interaction ----
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData groupData) {
        // Unlike Minecraft, this does nothing: there is no random follow-range bonus and no roll
        // for left-handedness.
        return groupData;
    }

    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        BlockPos below = pos.below();
        // Any non-air block below passes here, whereas Minecraft asks the block whether this type
        // may spawn on it.
        return spawnType == MobSpawnType.SPAWNER || !level.getBlockState(below).isAir();
    }

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- saving ----
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        if (isNoAi()) tag.putBoolean("NoAI", true);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        setNoAi(tag.getBoolean("NoAI"));
    }
}
