/*
 * Draws MelonpultaEntity with its baked MelonpultaModel and one public texture, shrunk to 90% and
 * kept upright on death. The shadow is slightly smaller than on most of these renderers.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.MelonpultaModel;
import net.alleza.pvz.entity.pvz1.MelonpultaEntity;

public class MelonpultaRenderer extends MobRenderer<MelonpultaEntity, MelonpultaModel<MelonpultaEntity>> {

    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/melonpulta.png");

    public MelonpultaRenderer(EntityRendererProvider.Context context) {
        // A shadow radius of 0.45F; this value is separate from the 0.9 model scale below.
        super(context, new MelonpultaModel<>(context.bakeLayer(MelonpultaModel.LAYER_LOCATION)), 0.45F);
    }

    @Override
    protected void scale(MelonpultaEntity entity, PoseStack pose, float partialTick) {
        super.scale(entity, pose, partialTick);
        // Applied after the parent scale, so the model is drawn at 0.9 times its baked size on all
        // three axes.
        pose.scale(0.9F, 0.9F, 0.9F);
    }

    @Override
    public ResourceLocation getTextureLocation(MelonpultaEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(MelonpultaEntity entity) {
        // Zero degrees means the death animation does not roll the model sideways.
        return 0.0F;
    }
}
