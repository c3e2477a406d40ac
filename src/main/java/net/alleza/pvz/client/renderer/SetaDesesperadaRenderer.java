package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.SetaDesesperadaModel;
import net.alleza.pvz.entity.SetaDesesperadaEntity;

/**
 * Renders the entity with its baked model and one fixed texture.
 */
public class SetaDesesperadaRenderer
        extends MobRenderer<SetaDesesperadaEntity, SetaDesesperadaModel<SetaDesesperadaEntity>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/seta_desesperada.png");

    public SetaDesesperadaRenderer(EntityRendererProvider.Context ctx) {
        // The last argument 0.5 is the shadow radius in blocks, set independently of the model
        // scale.
        super(ctx, new SetaDesesperadaModel<>(ctx.bakeLayer(SetaDesesperadaModel.LAYER_LOCATION)), 0.5F);
    }

    @Override
    protected void scale(SetaDesesperadaEntity entity, PoseStack pose, float partialTick) {
        super.scale(entity, pose, partialTick);
        // Multiplies onto the parent scale, drawing the model at 80% of its baked size.
        pose.scale(0.8F, 0.8F, 0.8F);
    }

    @Override
    public ResourceLocation getTextureLocation(SetaDesesperadaEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(SetaDesesperadaEntity entity) {
        return 0.0F;
    }
}
