// Stand-in for the host (Minecraft/Forge): looks up an entity's renderer and draws the entity with it.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    public Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private EntityRenderer<Player> playerRenderer;
    private final EntityModelSet entityModels;

    public EntityRenderDispatcher(EntityModelSet entityModels) {
        this.entityModels = entityModels;
    }

    /** Makes the renderers from the registered providers. */
    public void createRenderers() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, entityModels);
        renderers = Map.copyOf(EntityRenderers.createEntityRenderers(context));
        playerRenderer = EntityRenderers.createPlayerRenderer(context);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof Player) {
            return (EntityRenderer<? super T>) playerRenderer;
        }
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** Draws the entity at (x, y, z) relative to the camera; fails if its type has no renderer. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTicks,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) {
            throw new IllegalStateException("No renderer for " + entity.getType());
        }
        // Minecraft also applies the renderer's offset and draws fire, shadow and hitboxes here;
        // this stub only runs the renderer.
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, yaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    /** Draws the entity with the camera at its position, at its interpolated yaw. */
    public <E extends Entity> void render(E entity, float partialTicks, PoseStack poseStack,
                                          MultiBufferSource buffer, int packedLight) {
        float yaw = entity.yRotO + partialTicks * (entity.getYRot() - entity.yRotO);
        render(entity, 0.0, 0.0, 0.0, yaw, partialTicks, poseStack, buffer, packedLight);
    }
}
