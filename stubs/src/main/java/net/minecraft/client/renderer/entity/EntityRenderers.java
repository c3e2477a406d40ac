// Stand-in for the host (Minecraft/Forge): the entity renderer providers by type, and the renderers made from them.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /**
     * One renderer per registered provider. Vanilla living types (players excepted, as their skins are
     * separate) that have none get a plain one-box living renderer, standing in for the game's own.
     */
    public static Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers(EntityRendererProvider.Context context) {
        // The game returns an immutable map, but this one is a mutable LinkedHashMap in
        // registration order.
        Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            if (!PROVIDERS.containsKey(type) && id.getNamespace().equals("minecraft")
                    && LivingEntity.class.isAssignableFrom(type.getBaseClass())
                    && !Player.class.isAssignableFrom(type.getBaseClass())) {
                renderers.put(type, new PlainLivingRenderer<>(context,
                        ResourceLocation.withDefaultNamespace("textures/entity/" + id.getPath() + ".png")));
            }
        }
        // A provider whose create throws lets the exception pass through here, where the game
        // wraps it in an IllegalArgumentException naming the entity type.
        PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        return renderers;
    }

    /** The renderer for players (kept apart from the by-type renderers, as the game keeps skins). */
    public static EntityRenderer<Player> createPlayerRenderer(EntityRendererProvider.Context context) {
        return new PlainLivingRenderer<>(context, ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"));
    }

    private static final class PlainLivingRenderer<T extends LivingEntity> extends LivingEntityRenderer<T, PlainModel<T>> {
        private final ResourceLocation texture;

        PlainLivingRenderer(EntityRendererProvider.Context context, ResourceLocation texture) {
            super(context, new PlainModel<>(), 0.5F);
            this.texture = texture;
        }

        @Override
        public ResourceLocation getTextureLocation(T entity) {
            return texture;
        }
    }

    private static final class PlainModel<T extends LivingEntity> extends HierarchicalModel<T> {
        private final ModelPart root;

        PlainModel() {
            MeshDefinition mesh = new MeshDefinition();
            mesh.getRoot().addOrReplaceChild("body",
                    CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -24.0F, -2.0F, 8.0F, 24.0F, 4.0F),
                    PartPose.offset(0.0F, 24.0F, 0.0F));
            this.root = LayerDefinition.create(mesh, 64, 64).bakeRoot();
        }

        @Override
        public ModelPart root() {
            return root;
        }

        @Override
        public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                              float netHeadYaw, float headPitch) {
        }
    }
}
