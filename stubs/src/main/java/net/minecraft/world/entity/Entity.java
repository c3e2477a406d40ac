// Stand-in for the host (Minecraft/Forge): any object in the world: position, motion, collision, saving, passengers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Optional<Component>> DATA_CUSTOM_NAME = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.OPTIONAL_COMPONENT);
    private static final EntityDataAccessor<Boolean> DATA_CUSTOM_NAME_VISIBLE = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final int FLAG_INVISIBLE = 5;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    /**
     * Drawn from UUID.randomUUID(); Minecraft derives it from the entity's own random source
     * instead.
     */
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random;
    protected final SynchedEntityData entityData;
    public int tickCount;
    public double xo, yo, zo;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.containing(0, 0, 0);
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public boolean hurtMarked, noPhysics;
    public int invulnerableTime;
    protected boolean wasTouchingWater;
    private boolean invulnerable;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private final Set<String> tags = new LinkedHashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Seeded from the level's random, so a world with a given seed plays the same every run.
        this.random = RandomSource.create(level.getRandom().nextInt());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_SHARED_FLAGS_ID, (byte) 0).define(DATA_CUSTOM_NAME, Optional.empty())
                .define(DATA_CUSTOM_NAME_VISIBLE, false).define(DATA_NO_GRAVITY, false);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
        this.setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    // ---- identity ----
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }
    public DamageSources damageSources() { return level.damageSources(); }

    // ---- position and rotation ----
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return blockPosition; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.containing(x, y, z);
        }
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPosRaw(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
        setBoundingBox(makeBoundingBox());
    }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }

    public double distanceTo(Entity other) { return Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- size and box ----
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB bb) { this.bb = bb; }

    protected AABB makeBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    // ---- motion ----
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void push(double x, double y, double z) {
        setDeltaMovement(getDeltaMovement().add(x, y, z));
    }

    /** Pushes both entities apart (the vanilla formula), unless riding together or one is physics-free. */
    public void push(Entity other) {
        if (isPassengerOfSameVehicle(other) || other.noPhysics || noPhysics) return;
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        double dist = Mth.absMax(dx, dz);
        if (dist >= 0.01) {
            dist = Math.sqrt(dist);
            dx /= dist;
            dz /= dist;
            double scale = Math.min(1.0, 1.0 / dist);
            dx *= scale * 0.05;
            dz *= scale * 0.05;
            if (!isVehicle() && isPushable()) push(-dx, 0.0, -dz);
            if (!other.isVehicle() && other.isPushable()) other.push(dx, 0.0, dz);
        }
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean isNoGravity() { return entityData.get(DATA_NO_GRAVITY); }
    public void setNoGravity(boolean noGravity) { entityData.set(DATA_NO_GRAVITY, noGravity); }
    protected double getDefaultGravity() { return 0.0; }
    public final double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) setDeltaMovement(getDeltaMovement().add(0.0, -g, 0.0));
    }

    /** Moves by the given offset, stopped by block collision shapes (Y first, then the larger horizontal axis). */
    public void move(MoverType type, Vec3 delta) {
        if (noPhysics) {
            setPos(getX() + delta.x, getY() + delta.y, getZ() + delta.z);
            horizontalCollision = verticalCollision = false;
            return;
        }
        // Only block shapes are collided with here; Minecraft's move also collides with entities
        // and the world border, steps up small ledges, and applies fall damage and block landing
        // effects.
        AABB box = getBoundingBox();
        List<AABB> shapes = blockShapes(box.expandTowards(delta.x, delta.y, delta.z));
        double dy = collideAxis(shapes, box, 1, delta.y);
        box = box.move(0.0, dy, 0.0);
        double dx, dz;
        if (Math.abs(delta.x) < Math.abs(delta.z)) {
            dz = collideAxis(shapes, box, 2, delta.z);
            box = box.move(0.0, 0.0, dz);
            dx = collideAxis(shapes, box, 0, delta.x);
        } else {
            dx = collideAxis(shapes, box, 0, delta.x);
            box = box.move(dx, 0.0, 0.0);
            dz = collideAxis(shapes, box, 2, delta.z);
        }
        if (dx * dx + dy * dy + dz * dz > 1.0E-14) setPos(getX() + dx, getY() + dy, getZ() + dz);
        boolean xHit = !Mth.equal(delta.x, dx), zHit = !Mth.equal(delta.z, dz);
        horizontalCollision = xHit || zHit;
        verticalCollision = delta.y != dy;
        onGround = verticalCollision && delta.y < 0.0;
        Vec3 v = getDeltaMovement();
        if (horizontalCollision || verticalCollision) {
            setDeltaMovement(xHit ? 0.0 : v.x, verticalCollision ? 0.0 : v.y, zHit ? 0.0 : v.z);
        }
    }

    private List<AABB> blockShapes(AABB area) {
        List<AABB> shapes = new ArrayList<>();
        for (VoxelShape shape : level.getBlockCollisions(this, area)) shapes.addAll(shape.toAabbs());
        return shapes;
    }

    /** How far the box may move along one axis (0=x, 1=y, 2=z) before touching any shape. */
    private static double collideAxis(List<AABB> shapes, AABB box, int axis, double d) {
        if (Math.abs(d) < 1.0E-7) return 0.0;
        for (AABB s : shapes) {
            boolean overlap = switch (axis) {
                case 0 -> s.maxY > box.minY + 1.0E-7 && s.minY < box.maxY - 1.0E-7 && s.maxZ > box.minZ + 1.0E-7 && s.minZ < box.maxZ - 1.0E-7;
                case 1 -> s.maxX > box.minX + 1.0E-7 && s.minX < box.maxX - 1.0E-7 && s.maxZ > box.minZ + 1.0E-7 && s.minZ < box.maxZ - 1.0E-7;
                default -> s.maxX > box.minX + 1.0E-7 && s.minX < box.maxX - 1.0E-7 && s.maxY > box.minY + 1.0E-7 && s.minY < box.maxY - 1.0E-7;
            };
            if (!overlap) continue;
            double boxMin = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
            double boxMax = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
            double sMin = axis == 0 ? s.minX : axis == 1 ? s.minY : s.minZ;
            double sMax = axis == 0 ? s.maxX : axis == 1 ? s.maxY : s.maxZ;
            if (d > 0.0 && boxMax <= sMin + 1.0E-7) d = Math.min(d, sMin - boxMax);
            else if (d < 0.0 && boxMin >= sMax - 1.0E-7) d = Math.max(d, sMax - boxMin);
        }
        return d;
    }

    // ---- water ----
    public boolean isInWater() { return wasTouchingWater; }

    /** Touching water: a water fluid in a block the box overlaps, whose surface reaches the box's bottom. */
    protected boolean updateInWaterState() {
        // Detection only: Minecraft's water check also pushes the entity along flowing water and
        // puts out fire.
        AABB box = getBoundingBox().deflate(0.001);
        boolean inWater = false;
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX) && !inWater; x++)
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY) && !inWater; y++)
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ) && !inWater; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    FluidState fluid = level.getFluidState(pos);
                    if (!fluid.isEmpty() && fluid.is(net.minecraft.tags.FluidTags.WATER) && y + fluid.getHeight(level, pos) >= box.minY) inWater = true;
                }
        wasTouchingWater = inWater;
        return inWater;
    }

    // ---- ticking ----
    public void tick() { baseTick(); }

    public void baseTick() {
        // Old position and tickCount advance here; Minecraft's server level does both before
        // calling tick, so there a subclass tick that skips baseTick still counts ticks, but not
        // in this stub. There is no fire, portal, freezing or air handling, which Minecraft's
        // baseTick has.
        setOldPosAndRot();
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        updateInWaterState();
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
        tickPassengers();
    }

    protected void onBelowWorld() { discard(); }

    public void handleEntityEvent(byte id) { }

    // ---- removal ----
    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    protected void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        // Passengers and vehicle are released for every reason; Minecraft only leaves the vehicle
        // when the reason destroys the entity, so one unloaded with its chunk keeps riding there.
        ejectPassengers();
        stopRiding();
    }

    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public boolean isAlive() { return !isRemoved(); }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK;

        /** Only an entity unloaded with its chunk is written there, to come back when it loads. */
        public boolean shouldSave() { return this == UNLOADED_TO_CHUNK; }
    }

    // ---- damage and interaction ----
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    protected void markHurt() { hurtMarked = true; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    /**
     * No damage tag checks: Minecraft also lets sources tagged to bypass invulnerability through
     * and blocks fire damage to fire-immune types.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || invulnerable && !source.isCreativePlayer(); }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean canBeCollidedWith() { return false; }
    public boolean canCollideWith(Entity other) { return other.canBeCollidedWith() && !isPassengerOfSameVehicle(other); }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public boolean isAttackable() { return true; }
    public boolean isSpectator() { return false; }
    public boolean isInvisible() { return getSharedFlag(FLAG_INVISIBLE); }
    public void setInvisible(boolean invisible) { setSharedFlag(FLAG_INVISIBLE, invisible); }

    protected boolean getSharedFlag(int flag) { return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0; }

    protected void setSharedFlag(int flag, boolean set) {
        byte b = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (set ? b | 1 << flag : b & ~(1 << flag)));
    }

    // ---- names ----
    public void setCustomName(Component name) { entityData.set(DATA_CUSTOM_NAME, Optional.ofNullable(name)); }
    public Component getCustomName() { return entityData.get(DATA_CUSTOM_NAME).orElse(null); }
    public void setCustomNameVisible(boolean visible) { entityData.set(DATA_CUSTOM_NAME_VISIBLE, visible); }
    public boolean isCustomNameVisible() { return entityData.get(DATA_CUSTOM_NAME_VISIBLE); }
    public Component getName() { Component c = getCustomName(); return c != null ? c : type.getDescription(); }

    // ---- tags and persistent data ----
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }

    /** Forge's per-entity data for mods, saved under "ForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- saving ----
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Flat keys differ from Minecraft's format, which stores Pos, Motion and Rotation as
        // lists, Tags as a list of strings and CustomName as JSON text; such saves are read only
        // by this stub's load.
        tag.putDouble("PosX", getX());
        tag.putDouble("PosY", getY());
        tag.putDouble("PosZ", getZ());
        Vec3 v = getDeltaMovement();
        tag.putDouble("MotionX", v.x);
        tag.putDouble("MotionY", v.y);
        tag.putDouble("MotionZ", v.z);
        tag.putFloat("Yaw", getYRot());
        tag.putFloat("Pitch", getXRot());
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        Component name = getCustomName();
        if (name != null) tag.putString("CustomName", name.getString());
        if (isCustomNameVisible()) tag.putBoolean("CustomNameVisible", true);
        if (isNoGravity()) tag.putBoolean("NoGravity", true);
        if (!tags.isEmpty()) tag.putString("Tags", String.join("\n", tags));
        if (persistentData != null) tag.put("ForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        moveTo(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) setCustomName(Component.literal(tag.getString("CustomName")));
        setCustomNameVisible(tag.getBoolean("CustomNameVisible"));
        setNoGravity(tag.getBoolean("NoGravity"));
        tags.clear();
        if (tag.contains("Tags")) tags.addAll(List.of(tag.getString("Tags").split("\n")));
        if (tag.contains("ForgeData")) persistentData = tag.getCompound("ForgeData").copy();
        readAdditionalSaveData(tag);
    }

    // ---- riding ----
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean isPassenger() { return vehicle != null; }
    public Entity getRootVehicle() { Entity e = this; while (e.vehicle != null) e = e.vehicle; return e; }
    public boolean isPassengerOfSameVehicle(Entity other) { return getRootVehicle() == other.getRootVehicle(); }

    public boolean startRiding(Entity vehicle, boolean force) {
        // The force flag is ignored and there are no canRide, canAddPassenger or mount event
        // checks, which Minecraft applies; only riding oneself, the current vehicle or something
        // that already rides this entity, directly or further up, is refused.
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity e = vehicle; e != null; e = e.vehicle) if (e == this) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    public void ejectPassengers() { for (Entity p : getPassengers()) p.stopRiding(); }

    public void positionRider(Entity passenger) { passenger.setPos(getX(), getY() + getBbHeight(), getZ()); }

    /** Keeps passengers on top of their vehicle; the vehicle calls this from its tick. */
    protected void tickPassengers() { for (Entity p : passengers) positionRider(p); }

    // ---- drops and sounds ----
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // No silent check: Minecraft skips the sound for a silent entity.
        level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public ItemEntity spawnAtLocation(ItemLike item) { return spawnAtLocation(new ItemStack(item), 0.0F); }

    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        // Minecraft returns the drop even when the level rejects it and lets Forge capture drops
        // instead of adding them; here a rejected drop gives null and nothing is captured.
        if (stack.isEmpty() || level.isClientSide()) return null;
        ItemEntity drop = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        drop.setDefaultPickUpDelay();
        return level.addFreshEntity(drop) ? drop : null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", getX())
                + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }
}
