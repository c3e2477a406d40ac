/*
 * Draws LimapleurodonEntity with its baked LimapleurodonModel and a single texture, shrunk to 70%
 * and kept upright on death. The living-entity render pass calls the overridden hooks each frame,
 * in the order the parent defines.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.LimapleurodonModel;
import net.alleza.pvz.entity.heroes.LimapleurodonEntity;

public class LimapleurodonRenderer extends MobRenderer<LimapleurodonEntity, LimapleurodonModel<LimapleurodonEntity>> {
    /**
     * Public, so other classes can point at the same texture; every entity of this type resolves
     * to it.
     */
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("pvz","textures/entity/limapleurodon.png");

    public LimapleurodonRenderer(EntityRendererProvider.Context context) {
        // Bakes the model from the layer registered under LimapleurodonModel.LAYER_LOCATION; 0.5F
        // is the shadow radius.
        super(context, new LimapleurodonModel<>(context.bakeLayer(LimapleurodonModel.LAYER_LOCATION)), 0.5F);
    }

    @Override
    protected void scale(LimapleurodonEntity entity, PoseStack poseStack, float partialTickTime){
        super.scale(entity, poseStack, partialTickTime);
         // Multiplies on top of whatever the parent applied, so a parent factor of 1 gives a final
         // 0.7 on every axis.
         poseStack.scale(0.7f,0.7f,0.7f);
    }

    @Override
    public ResourceLocation getTextureLocation(LimapleurodonEntity pEntity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(LimapleurodonEntity entity) {
        // Zero tilt during the death animation, so the body does not fall onto its side.
        return 0f;
    }
}
