/*
 * Draws the Seta Desesperada spore as a MobRenderer: the model comes from
 * SetaDesesperadaSporeModel's baked layer, all spores share one texture, the shadow radius is 0.1
 * and the dying tilt is switched off.
 */
package net.alleza.pvz.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.SetaDesesperadaSporeModel;
import net.alleza.pvz.entity.SetaDesesperadaSporeEntity;

/**
 * Espora de la Seta Desesperada: modelo a tamano real, sombra de 0.1 y sin giro al morir.
 */
public class SetaDesesperadaSporeRenderer extends MobRenderer<SetaDesesperadaSporeEntity, SetaDesesperadaSporeModel<SetaDesesperadaSporeEntity>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/seta_desesperada_spore.png");

    public SetaDesesperadaSporeRenderer(EntityRendererProvider.Context context) {
        // The third argument is the shadow radius, 0.1 blocks; the model comes from the layer
        // registered under LAYER_LOCATION.
        super(context, new SetaDesesperadaSporeModel<>(context.bakeLayer(SetaDesesperadaSporeModel.LAYER_LOCATION)), 0.1f);
    }

    @Override
    public ResourceLocation getTextureLocation(SetaDesesperadaSporeEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(SetaDesesperadaSporeEntity entity) {
        return 0f;
    }
}
