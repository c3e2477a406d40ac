/*
 * Renders the lanzamaiz mob with its baked model and a single texture. Its scale hook applies a
 * 0.7 factor on every axis, and the death rotation is set to zero.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.LanzamaizModel;
import net.alleza.pvz.entity.pvz1.LanzamaizEntity;

public class LanzamaizRenderer extends MobRenderer<LanzamaizEntity, LanzamaizModel<LanzamaizEntity>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/lanzamaiz.png");

    public LanzamaizRenderer(EntityRendererProvider.Context context) {
        // The model is baked from LanzamaizModel.LAYER_LOCATION, and 0.35f is the shadow radius in
        // blocks.
        super(context, new LanzamaizModel<>(context.bakeLayer(LanzamaizModel.LAYER_LOCATION)), 0.35f);
    }

    /**
     * The same texture location is returned for every entity, whatever its state.
     */
    @Override
    public ResourceLocation getTextureLocation(LanzamaizEntity entity) {
        return TEXTURE;
    }
    
    // Sobreescribimos la escala
    @Override
    protected void scale(LanzamaizEntity entity, PoseStack poseStack, float partialTickTime) {
        // Lo encogemos.
        poseStack.scale(0.7f, 0.7f, 0.7f);
    }
    /**
     * LivingEntityRenderer multiplies this angle by the death progress for its Z rotation, so 0
     * keeps the mob upright; a 0.7 scale makes a model 10 pixels tall draw 7 pixels tall.
     */
    @Override
    protected float getFlipDegrees(LanzamaizEntity entity) {
        return 0.0f; // sin giro al morir
    }
}
