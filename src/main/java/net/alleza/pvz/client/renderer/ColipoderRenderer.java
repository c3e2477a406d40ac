/*
 * Renders the colipoder mob from its baked model and a single texture at 70% size, without the
 * death tilt.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.ColipoderModel;
import net.alleza.pvz.entity.pvz2.ColipoderEntity;

public class ColipoderRenderer extends MobRenderer<ColipoderEntity, ColipoderModel<ColipoderEntity>> {
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/colipoder.png");

    public ColipoderRenderer(EntityRendererProvider.Context context) {
        // The 0.5f shadow radius is not affected by the 0.7 model scale.
        super(context, new ColipoderModel<>(context.bakeLayer(ColipoderModel.LAYER_LOCATION)), 0.5f);
    }

    @Override
    protected void scale(ColipoderEntity entity, PoseStack poseStack, float partialTickTime) {
        super.scale(entity, poseStack, partialTickTime);
        // A model 1 block tall draws 0.7 blocks tall and still stands on the entity's position,
        // because this runs before LivingEntityRenderer's move to the feet.
        poseStack.scale(0.7f, 0.7f, 0.7f);
    }

    @Override
    public ResourceLocation getTextureLocation(ColipoderEntity entity) {
        return TEXTURE;
    }
    
    @Override
    protected float getFlipDegrees(ColipoderEntity entity) {
        // LivingEntityRenderer multiplies this angle by the death progress for its Z rotation, so
        // 0 gives none.
        return 0.0f; // sin giro al morir
    }
}
