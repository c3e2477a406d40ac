/*
 * Renders the girasol mob from its baked model and one texture, enlarged 1.2 times, with the death
 * rotation turned off.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.GirasolModel;
import net.alleza.pvz.entity.pvz1.GirasolEntity;

public class GirasolRenderer extends MobRenderer<GirasolEntity, GirasolModel<GirasolEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "pvz", "textures/entity/girasol.png");

    public GirasolRenderer(EntityRendererProvider.Context context) {
        // The shadow radius is 0.4 blocks; the model scale below doesn't widen it.
        super(context, new GirasolModel<>(context.bakeLayer(GirasolModel.LAYER_LOCATION)), 0.4f);
    }

    @Override
    protected void scale(GirasolEntity entity, PoseStack poseStack, float partialTickTime) {
        super.scale(entity, poseStack, partialTickTime);
        // Composes with super.scale, so a model 10 pixels tall draws 12 pixels tall while staying
        // anchored at the entity's feet.
        poseStack.scale(1.2f, 1.2f, 1.2f);
    }

    @Override
    public ResourceLocation getTextureLocation(GirasolEntity entity) {
        return TEXTURE;
    }
    
    @Override
    protected float getFlipDegrees(GirasolEntity entity) {
        // An angle of 0 for LivingEntityRenderer's dying rotation.
        return 0.0f; // sin giro al morir
    }
}
