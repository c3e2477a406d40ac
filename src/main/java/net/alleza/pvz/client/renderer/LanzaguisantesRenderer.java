/*
 * Renders the lanzaguisantes mob from its baked model and a fixed texture at 80% size, with no
 * rotation while dying.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.LanzaguisantesModel;
import net.alleza.pvz.entity.pvz1.LanzaguisantesEntity;

public class LanzaguisantesRenderer extends MobRenderer<LanzaguisantesEntity, LanzaguisantesModel<LanzaguisantesEntity>> {
    // La ruta de tu textura pixel art
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/lanzaguisantes.png");

    public LanzaguisantesRenderer(EntityRendererProvider.Context context) {
        // The shadow radius is 0.4 blocks and is not reduced by the 0.8 model scale.
        super(context, new LanzaguisantesModel<>(context.bakeLayer(LanzaguisantesModel.LAYER_LOCATION)), 0.4f);
    }

    @Override
    protected void scale(LanzaguisantesEntity entity, PoseStack poseStack, float partialTickTime) {
        // The parent hook runs first so any scaling it applies is kept, then the 0.8 factor is
        // applied: 15 pixels of model draw as 12.
        super.scale(entity, poseStack, partialTickTime);
        // Redimensionamos TODO el modelo de golpe.
        poseStack.scale(0.8f, 0.8f, 0.8f); 
    }

    @Override
    public ResourceLocation getTextureLocation(LanzaguisantesEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(LanzaguisantesEntity entity) {
        // Zero feeds LivingEntityRenderer's death-time Z rotation, so the mob never tips as the
        // death timer runs.
        return 0.0f;
    }
}
