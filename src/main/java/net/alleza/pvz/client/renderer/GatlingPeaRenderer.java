/*
 * Renders the gatling pea mob with its baked model and a fixed texture, shrunk to 80% and kept
 * upright while it dies.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.GatlingPeaModel;
import net.alleza.pvz.entity.pvz1.GatlingPeaEntity;

public class GatlingPeaRenderer extends MobRenderer<GatlingPeaEntity, GatlingPeaModel<GatlingPeaEntity>> {
    // La ruta de tu textura pixel art
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/gatling_pea.png");

    public GatlingPeaRenderer(EntityRendererProvider.Context context) {
        // The model is baked from GatlingPeaModel.LAYER_LOCATION; 0.45f is the shadow radius in
        // blocks.
        super(context, new GatlingPeaModel<>(context.bakeLayer(GatlingPeaModel.LAYER_LOCATION)), 0.45f);
    }

    @Override
    protected void scale(GatlingPeaEntity entity, PoseStack poseStack, float partialTickTime) {
        // The parent hook runs first so its scaling is kept, then the 0.8 factor multiplies it: a
        // model 20 pixels tall draws 16 pixels tall.
        super.scale(entity, poseStack, partialTickTime);
        // Redimensionamos TODO el modelo de golpe.
        poseStack.scale(0.8f, 0.8f, 0.8f);
    }

    @Override
    public ResourceLocation getTextureLocation(GatlingPeaEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(GatlingPeaEntity entity) {
        // Zero feeds LivingEntityRenderer's death-time Z rotation, so no tilt builds up.
        return 0.0f; // sin giro al morir
    }
}
