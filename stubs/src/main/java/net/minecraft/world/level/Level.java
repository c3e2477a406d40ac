// Stand-in for the host (Minecraft/Forge): a world: blocks in a map (air elsewhere), entities, time, difficulty; sounds and particles recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements LevelAccessor {
    public static final int MIN_Y = -64, MAX_Y = 320;

    public final boolean isClientSide;
    public final RandomSource random;
    /** Every sound played here, in order. */
    public final List<PlayedSound> sounds = new ArrayList<>();
    /** Every particle burst shown or sent here, in order. */
    public final List<ShownParticles> particles = new ArrayList<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks;
    private final WorldBorder worldBorder;
    private final DamageSources damageSources = new DamageSources();
    private long dayTime, gameTime;
    private Difficulty difficulty = Difficulty.NORMAL;

    protected Level(boolean isClientSide, long seed) {
        this(isClientSide, seed, null);
    }

    /** A level that reads and writes the blocks and border of another (a client copy of a server level). */
    protected Level(boolean isClientSide, long seed, Level sharedBlocks) {
        this.isClientSide = isClientSide;
        this.random = RandomSource.create(seed);
        this.blocks = sharedBlocks == null ? new HashMap<>() : sharedBlocks.blocks;
        this.worldBorder = sharedBlocks == null ? new WorldBorder() : sharedBlocks.worldBorder;
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    public record ShownParticles(ParticleOptions options, double x, double y, double z, int count) {
    }

    public boolean isClientSide() { return isClientSide; }

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return damageSources; }

    // ---- blocks and fluids

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /** Places the state; false outside the build height. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored, so no neighbour updates or change events happen. An unchanged state
        // still returns true, unlike Minecraft, which returns false.
        if (isOutsideBuildHeight(pos)) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public WorldBorder getWorldBorder() { return worldBorder; }

    public int getMinBuildHeight() { return MIN_Y; }

    public int getMaxBuildHeight() { return MAX_Y; }

    public boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }

    public boolean isOutsideBuildHeight(int y) { return y < MIN_Y || y >= MAX_Y; }

    /** Collision shapes (in world coordinates) of the blocks that overlap the box. */
    public Iterable<VoxelShape> getBlockCollisions(Entity entity, AABB box) {
        List<VoxelShape> out = new ArrayList<>();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    VoxelShape shape = getBlockState(p.set(x, y, z)).getCollisionShape(this, p);
                    if (shape.isEmpty()) continue;
                    VoxelShape moved = shape.move(x, y, z);
                    if (moved.toAabbs().stream().anyMatch(box::intersects)) out.add(moved);
                }
        return out;
    }

    /** The nearest block face the ray from..to meets (collision shapes; fluids too unless NONE). */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        AABB span = new AABB(from, to);
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = Mth.floor(span.minX); x <= Mth.floor(span.maxX); x++)
            for (int y = Mth.floor(span.minY); y <= Mth.floor(span.maxY); y++)
                for (int z = Mth.floor(span.minZ); z <= Mth.floor(span.maxZ); z++) {
                    BlockState state = getBlockState(p.set(x, y, z));
                    List<AABB> boxes = new ArrayList<>(state.getCollisionShape(this, p).toAabbs());
                    FluidState fluid = state.getFluidState();
                    // Here WATER stops at any fluid, unlike Minecraft, where it stops only at
                    // water.
                    if (!fluid.isEmpty() && (ctx.fluid() == ClipContext.Fluid.ANY || ctx.fluid() == ClipContext.Fluid.WATER
                            || ctx.fluid() == ClipContext.Fluid.SOURCE_ONLY && fluid.isSource())) {
                        boxes.add(new AABB(0, 0, 0, 1, fluid.getHeight(this, p), 1));
                    }
                    for (AABB local : boxes) {
                        AABB b = local.move(x, y, z);
                        Optional<Vec3> hit = b.clip(from, to);
                        if (hit.isPresent() && hit.get().distanceToSqr(from) < bestDist) {
                            bestDist = hit.get().distanceToSqr(from);
                            best = new BlockHitResult(hit.get(), faceOf(b, hit.get()), p.immutable(), false);
                        }
                    }
                }
        if (best != null) return best;
        Vec3 d = to.subtract(from);
        Direction facing = Math.abs(d.x) >= Math.abs(d.y) && Math.abs(d.x) >= Math.abs(d.z) ? (d.x > 0 ? Direction.EAST : Direction.WEST)
                : Math.abs(d.y) >= Math.abs(d.z) ? (d.y > 0 ? Direction.UP : Direction.DOWN) : (d.z > 0 ? Direction.SOUTH : Direction.NORTH);
        return BlockHitResult.miss(to, facing, BlockPos.containing(to));
    }

    private static Direction faceOf(AABB b, Vec3 p) {
        double e = 1.0E-7;
        if (Math.abs(p.x - b.minX) < e) return Direction.WEST;
        if (Math.abs(p.x - b.maxX) < e) return Direction.EAST;
        if (Math.abs(p.y - b.minY) < e) return Direction.DOWN;
        if (Math.abs(p.y - b.maxY) < e) return Direction.UP;
        return Math.abs(p.z - b.minZ) < e ? Direction.NORTH : Direction.SOUTH;
    }

    // ---- light: no block emits light; the sky lights every cell with only air above it

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) return 0;
        for (int y = Math.max(pos.getY() + 1, MIN_Y); y < MAX_Y; y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return 0;
        }
        return 15;
    }

    /** How much darker the sky is now: 11 at night (13000..23000), else 0. */
    public int getSkyDarken() {
        long t = Math.floorMod(dayTime, 24000L);
        // This is a hard step, whereas Minecraft darkens the sky gradually around dusk and dawn,
        // up to 11.
        return t >= 13000 && t < 23000 ? 11 : 0;
    }

    @Override
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return Math.max(getBrightness(LightLayer.BLOCK, pos), getBrightness(LightLayer.SKY, pos) - getSkyDarken());
    }

    // ---- time and difficulty

    public long getDayTime() { return dayTime; }

    public void setDayTime(long time) { dayTime = time; }

    public long getGameTime() { return gameTime; }

    protected void advanceTime() {
        gameTime++;
        dayTime++;
    }

    @Override
    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // This is a default instance whatever the position, time or difficulty. Minecraft scales
        // it with day time and how long the chunk was inhabited.
        return new DifficultyInstance();
    }

    // ---- entities

    /** Adds a new entity; false if an entity with its UUID is already here. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || findByUuid(entity.getUUID()) != null) return false;
        entities.put(entity.getId(), entity);
        return true;
    }

    protected Entity findByUuid(UUID id) {
        for (Entity e : entities.values()) {
            if (!e.isRemoved() && e.getUUID().equals(id)) return e;
        }
        return null;
    }

    /** The entity with that network id, if it is here and not removed. */
    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    /** The entities here (removed ones are dropped on the next tick). */
    public Iterable<Entity> getAllEntities() {
        return entities.values().stream().filter(e -> !e.isRemoved()).toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    /** Entities of the class whose box overlaps the given box and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities.values())) {
            if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /** Entities other than except whose box overlaps the given box and that pass the filter. */
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = getEntitiesOfClass(Entity.class, box, filter);
        out.remove(except);
        return out;
    }

    /** The nearest player to the entity within maxDistance (any distance when negative). */
    public Player getNearestPlayer(Entity from, double maxDistance) {
        Player best = null;
        double bestSqr = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Entity e : getAllEntities()) {
            if (e instanceof Player p && !p.isSpectator() && p.distanceToSqr(from) < bestSqr) {
                best = p;
                bestSqr = p.distanceToSqr(from);
            }
        }
        return best;
    }

    /** No block shape and no collidable entity (other than the given one) overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        if (getBlockCollisions(entity, box).iterator().hasNext()) return false;
        return getEntities(entity, box.inflate(1.0E-7), o -> entity == null ? o.canBeCollidedWith() : entity.canCollideWith(o)).isEmpty();
    }

    // ---- effects

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // except is ignored here, whereas Minecraft leaves that player out.
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }

    /** Plays at the centre of the block. */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        // Particles are recorded on either side, and the motion is dropped. In Minecraft only a
        // client level shows particles.
        particles.add(new ShownParticles(options, x, y, z, 1));
    }

    /** Sends an entity event to the clients; a plain level has nobody to send to. */
    public void broadcastEntityEvent(Entity entity, byte event) {
    }
}
