/*
 * Draws TumbaEntity at full baked size with one texture and a half-block shadow. It overrides only
 * the texture lookup and the death tilt.
 */
package net.alleza.pvz.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.TumbaModel;
import net.alleza.pvz.entity.TumbaEntity;

public class TumbaRenderer extends MobRenderer<TumbaEntity, TumbaModel<TumbaEntity>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/tumba.png");

    public TumbaRenderer(EntityRendererProvider.Context context) {
        // 0.5F is the shadow radius; with no scale override, the model keeps its baked size.
        super(context, new TumbaModel<>(context.bakeLayer(TumbaModel.LAYER_LOCATION)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(TumbaEntity entity) {
        // Returns the same texture for every entity of this type.
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(TumbaEntity entity) {
        // Zero degrees keeps the model upright instead of rolling it over while deathTime counts
        // up.
        return 0.0F;
    }
}
