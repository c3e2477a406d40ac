/*
 * Renders the bonk choi mob with its baked model and a fixed texture, drawn at 90% size and
 * without the death tilt.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.BonkChoiModel;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

public class BonkChoiRenderer extends MobRenderer<BonkChoiEntity, BonkChoiModel<BonkChoiEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "pvz", "textures/entity/bonk_choi.png");

    public BonkChoiRenderer(EntityRendererProvider.Context context) {
        // The shadow radius is 0.55 blocks; the model comes from baking
        // BonkChoiModel.LAYER_LOCATION.
        super(context, new BonkChoiModel<>(context.bakeLayer(BonkChoiModel.LAYER_LOCATION)), 0.55f);
    }

    @Override
    protected void scale(BonkChoiEntity entity, PoseStack poseStack, float partialTickTime) {
        super.scale(entity, poseStack, partialTickTime);
        // LivingEntityRenderer moves the model down to the feet only after this hook runs, so the
        // shrink is centred on the entity's position and the model stays on the ground.
        poseStack.scale(0.9f, 0.9f, 0.9f);
    }

    @Override
    public ResourceLocation getTextureLocation(BonkChoiEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(BonkChoiEntity entity) {
        // Returning 0 means the death-time rotation applies no angle.
        return 0f; // sin giro al morir
    }
}
