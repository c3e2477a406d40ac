/*
 * Draws the flying bean as a MobRenderer with FrijolModel baked from its layer, one fixed texture
 * for every bean and a 0.15 shadow, and overrides the death flip so the body stays upright while
 * it dies instead of tipping sideways.
 */
package net.alleza.pvz.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.FrijolModel;
import net.alleza.pvz.entity.FrijolEntity;

/**
 * Frijol en vuelo: modelo a tamano real, sombra de 0.15 y sin giro al morir.
 */
public class FrijolRenderer extends MobRenderer<FrijolEntity, FrijolModel<FrijolEntity>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/frijol.png");

    public FrijolRenderer(EntityRendererProvider.Context context) {
        super(context, new FrijolModel<>(context.bakeLayer(FrijolModel.LAYER_LOCATION)), 0.15f);
    }

    @Override
    public ResourceLocation getTextureLocation(FrijolEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(FrijolEntity entity) {
        // Zero degrees of death rotation, so the dying bean keeps its pose.
        return 0f;
    }
}
