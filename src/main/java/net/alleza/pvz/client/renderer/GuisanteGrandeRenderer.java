/*
 * Renders the large pea as a MobRenderer: GuisanteGrandeModel is baked from its registered layer,
 * every entity shares one texture, the shadow has radius 0.25 and the death flip is disabled so
 * the body stays upright.
 */
package net.alleza.pvz.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.GuisanteGrandeModel;
import net.alleza.pvz.entity.GuisanteGrandeEntity;

/**
 * Guisante grande: modelo a tamano real (sus 14 px llenan la caja de 0.5), sombra de 0.25 y sin giro
 * al morir.
 */
public class GuisanteGrandeRenderer extends MobRenderer<GuisanteGrandeEntity, GuisanteGrandeModel<GuisanteGrandeEntity>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/guisante_grande.png");

    public GuisanteGrandeRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius in blocks, larger than the 0.15 that
        // GuisanteRenderer gives the normal pea.
        super(context, new GuisanteGrandeModel<>(context.bakeLayer(GuisanteGrandeModel.LAYER_LOCATION)), 0.25f);
    }

    @Override
    public ResourceLocation getTextureLocation(GuisanteGrandeEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(GuisanteGrandeEntity entity) {
        return 0f;
    }
}
