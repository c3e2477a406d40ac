/*
 * Renders the boca dragon gelida mob from its baked model and a single texture, enlarges it 1.4
 * times, and gives it no death tilt.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.BocaDragonGelidaModel;
import net.alleza.pvz.entity.pvz3.BocaDragonGelidaEntity;

public class BocaDragonGelidaRenderer extends MobRenderer<BocaDragonGelidaEntity, BocaDragonGelidaModel<BocaDragonGelidaEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "pvz", "textures/entity/boca_dragon_gelida.png");

    public BocaDragonGelidaRenderer(EntityRendererProvider.Context context) {
        // The 0.5f argument sets the shadow radius in blocks; the model scale below doesn't change
        // it.
        super(context, new BocaDragonGelidaModel<>(context.bakeLayer(BocaDragonGelidaModel.LAYER_LOCATION)), 0.5f);
    }

    @Override
    protected void scale(BocaDragonGelidaEntity entity, PoseStack poseStack, float partialTickTime) {
        super.scale(entity, poseStack, partialTickTime);
        float s = 1.4f;
        // Composes with super.scale, so a model 1 block tall draws 1.4 blocks tall.
        poseStack.scale(s, s, s);
    }

    @Override
    public ResourceLocation getTextureLocation(BocaDragonGelidaEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(BocaDragonGelidaEntity entity) {
        // Zero degrees for LivingEntityRenderer's death rotation, so the mob doesn't tip over as
        // it dies.
        return 0f;
    }
}
