// Stand-in for the host (Minecraft/Forge): a kind of entity: its factory and size; the vanilla types the mod names.
package net.minecraft.world.entity;

import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Method;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.VanillaMonster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Registers a few vanilla entity types by factory and size only, and creates, places and describes
 * entities of those types.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<VanillaMonster> ZOMBIE = register("zombie", Builder.of(VanillaMonster::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<VanillaMonster> HUSK = register("husk", Builder.of(VanillaMonster::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<VanillaMonster> DROWNED = register("drowned", Builder.of(VanillaMonster::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<VanillaMonster> SKELETON = register("skeleton", Builder.of(VanillaMonster::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<VanillaMonster> STRAY = register("stray", Builder.of(VanillaMonster::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<VanillaMonster> SPIDER = register("spider", Builder.of(VanillaMonster::new, MobCategory.MONSTER).sized(1.4F, 0.9F));
    public static final EntityType<VanillaMonster> CAVE_SPIDER = register("cave_spider", Builder.of(VanillaMonster::new, MobCategory.MONSTER).sized(0.7F, 0.5F));
    public static final EntityType<VanillaMonster> CREEPER = register("creeper", Builder.of(VanillaMonster::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<VanillaMonster> WITCH = register("witch", Builder.of(VanillaMonster::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Villager> VILLAGER = register("villager", Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final float width, height;
    private Class<?> baseClass;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    /** A new entity of this type in the level, or null for types that cannot be created this way (players). */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    /**
     * Creates the entity at the block (centred), lets a mob finish its spawn setup and adds it; null if it could not be
     * added. With shouldOffsetYMore (placed on a face) a low block below (a slab) lowers the entity onto its top.
     */
    public T spawn(ServerLevel level, ItemStack stack, Player player, BlockPos pos, MobSpawnType spawnType, boolean shouldOffsetY, boolean shouldOffsetYMore) {
        // The stack and player are never read here, whereas Minecraft copies the stack's custom
        // name and entity data onto the new entity. The height is also adjusted only when both
        // offset flags are set, while Minecraft already lifts the entity onto colliding blocks
        // when shouldOffsetY alone is set.
        T entity = create(level);
        if (entity == null) return null;
        double y = pos.getY();
        if (shouldOffsetY && shouldOffsetYMore) {
            VoxelShape below = level.getBlockState(pos.below()).getCollisionShape(level, pos.below());
            if (!below.isEmpty()) y = pos.getY() - 1 + below.bounds().maxY;
        }
        entity.moveTo(pos.getX() + 0.5, y, pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.yHeadRot = mob.yBodyRot = mob.getYRot();
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), spawnType, null);
        }
        return level.addFreshEntity(entity) ? entity : null;
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    /** The entity class the factory makes, read from the factory's (serializable) constructor reference. */
    public Class<? extends Entity> getBaseClass() {
        if (baseClass == null) baseClass = resolveBaseClass();
        return baseClass.asSubclass(Entity.class);
    }

    private Class<?> resolveBaseClass() {
        if (this == PLAYER) return Player.class;
        if (factory == null) return Entity.class;
        try {
            Method writeReplace = factory.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            SerializedLambda lambda = (SerializedLambda) writeReplace.invoke(factory);
            String type = lambda.getInstantiatedMethodType();
            String returned = type.substring(type.indexOf(')') + 2, type.length() - 1).replace('/', '.');
            return Class.forName(returned, false, factory.getClass().getClassLoader());
        } catch (ReflectiveOperationException | RuntimeException e) {
            return Entity.class;
        }
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "unregistered entity type" : id.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> extends Serializable {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** The category is not kept: the stand-in spawns nothing naturally. */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>(null); }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** The stand-in has no fire, and no network tracking: the next three change nothing. */
        public Builder<T> fireImmune() { return this; }

        public Builder<T> clientTrackingRange(int range) { return this; }

        public Builder<T> updateInterval(int interval) { return this; }

        /**
         * The id is ignored here, while Minecraft's builder reads it when building the type.
         */
        public EntityType<T> build(String id) {
            return new EntityType<>(factory, width, height);
        }
    }
}
