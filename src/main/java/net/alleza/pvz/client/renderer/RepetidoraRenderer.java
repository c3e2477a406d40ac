package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.RepetidoraModel;
import net.alleza.pvz.entity.pvz1.RepetidoraEntity;

/**
 * Renders the entity with its baked model and one fixed texture.
 */
public class RepetidoraRenderer extends MobRenderer<RepetidoraEntity, RepetidoraModel<RepetidoraEntity>> {

    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/repetidora.png");

    public RepetidoraRenderer(EntityRendererProvider.Context context) {
        // The last argument 0.4 is the shadow radius; it is not scaled by the 0.8 below.
        super(context, new RepetidoraModel<>(context.bakeLayer(RepetidoraModel.LAYER_LOCATION)), 0.4F);
    }

    @Override
    protected void scale(RepetidoraEntity entity, PoseStack pose, float partialTick) {
        super.scale(entity, pose, partialTick);
        // Applied after the parent scale, so the model is drawn at 80% of its baked size.
        pose.scale(0.8F, 0.8F, 0.8F);
    }

    @Override
    public ResourceLocation getTextureLocation(RepetidoraEntity e) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(RepetidoraEntity e) {
        return 0.0F;
    }
}
