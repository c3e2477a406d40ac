package net.alleza.pvz.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.entity.GuisanteHieloEntity;

/**
 * El proyectil de guisante de hielo: mismo renderizado que el guisante, con su
 * propia textura.
 */
public class GuisanteHieloRenderer extends GuisanteRenderer<GuisanteHieloEntity> {

    /**
     * Only the texture changes; model, scale and behaviour all come from GuisanteRenderer.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "pvz", "textures/entity/guisante_hielo.png");

    public GuisanteHieloRenderer(EntityRendererProvider.Context context) {
        // Everything apart from the texture is set up by the parent constructor.
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(GuisanteHieloEntity entity) {
        return TEXTURE;
    }
}
