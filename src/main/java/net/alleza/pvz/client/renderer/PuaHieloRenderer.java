package net.alleza.pvz.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.PuaHieloModel;
import net.alleza.pvz.entity.pvz3.PuaHieloEntity;

/**
 * Renders at the baked model size with one fixed texture.
 */
public class PuaHieloRenderer extends MobRenderer<PuaHieloEntity, PuaHieloModel<PuaHieloEntity>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("pvz","textures/entity/pua_hielo.png");

    public PuaHieloRenderer(EntityRendererProvider.Context context) {
        // The last argument 0.3 is the shadow radius in blocks.
        super(context, new PuaHieloModel<>(context.bakeLayer(PuaHieloModel.LAYER_LOCATION)), 0.3f);

    }
    @Override
    public ResourceLocation getTextureLocation(PuaHieloEntity pEntity)
    {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(PuaHieloEntity puaHieloEntity) {
        return 0f;
    }
}
