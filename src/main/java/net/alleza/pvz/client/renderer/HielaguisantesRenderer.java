/*
 * Renders the hielaguisantes mob with its baked model and one texture, shrunk to 80% and kept
 * upright while it dies.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.HielaguisantesModel;
import net.alleza.pvz.entity.pvz1.HielaguisantesEntity;

public class HielaguisantesRenderer extends MobRenderer<HielaguisantesEntity, HielaguisantesModel<HielaguisantesEntity>> {
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/hielaguisantes.png");

    public HielaguisantesRenderer(EntityRendererProvider.Context context) {
        // The model is baked from HielaguisantesModel's layer; the shadow radius is 0.4 blocks.
        super(context, new HielaguisantesModel<>(context.bakeLayer(HielaguisantesModel.LAYER_LOCATION)), 0.4f);
    }

    @Override
    protected void scale(HielaguisantesEntity entity, PoseStack poseStack, float partialTickTime) {
        super.scale(entity, poseStack, partialTickTime);
        // Multiplies after super.scale, so a model 1 block tall draws 0.8 blocks tall, still
        // centred on the entity's position.
        poseStack.scale(0.8f, 0.8f, 0.8f);
    }

    @Override
    public ResourceLocation getTextureLocation(HielaguisantesEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(HielaguisantesEntity entity) {
        // LivingEntityRenderer scales this angle by the death progress to tip the mob around Z; 0
        // keeps it standing.
        return 0.0f; 
    }
}
