/*
 * Draws NenufarEntity at its full baked model size, with one texture and a small 0.30-block
 * shadow. It does not override scale, so only the parent's own scaling applies.
 */
package net.alleza.pvz.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.NenufarModel;
import net.alleza.pvz.entity.pvz1.NenufarEntity;

public class NenufarRenderer extends MobRenderer<NenufarEntity, NenufarModel<NenufarEntity>> {

    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/nenufar.png");

    public NenufarRenderer(EntityRendererProvider.Context context) {
        // The shadow radius of 0.30F is the smallest among the mob renderers here.
        super(context, new NenufarModel<>(context.bakeLayer(NenufarModel.LAYER_LOCATION)), 0.30F);
    }

    @Override
    public ResourceLocation getTextureLocation(NenufarEntity entity) {
        // The same texture is returned for every entity, whatever its state.
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(NenufarEntity entity) {
        // Zero keeps the model flat instead of rolled over while it dies.
        return 0.0F;
    }
}
