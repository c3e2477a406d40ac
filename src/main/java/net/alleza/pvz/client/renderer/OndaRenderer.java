/*
 * Renders the Colipoder wave as a MobRenderer with OndaModel baked from its layer, a single
 * texture for every instance, a 0.2 shadow radius and no death flip.
 */
package net.alleza.pvz.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.OndaModel;
import net.alleza.pvz.entity.OndaEntity;

/**
 * Onda del Colipoder: modelo a tamano real, sombra de 0.2 y sin giro al morir.
 */
public class OndaRenderer extends MobRenderer<OndaEntity, OndaModel<OndaEntity>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/onda_colipoder.png");

    public OndaRenderer(EntityRendererProvider.Context context) {
        super(context, new OndaModel<>(context.bakeLayer(OndaModel.LAYER_LOCATION)), 0.2f);
    }

    @Override
    public ResourceLocation getTextureLocation(OndaEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(OndaEntity entity) {
        // The vanilla dying tilt is scaled by this angle, so returning 0 leaves the wave as it
        // was.
        return 0f;
    }
}
