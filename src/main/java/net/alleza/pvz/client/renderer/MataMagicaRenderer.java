/*
 * Draws MataMagicaEntity with its baked MataMagicaModel and one fixed texture, at 80% size and
 * without the sideways death tilt. The parent render pass calls scale and getFlipDegrees while it
 * builds the pose, and calls getTextureLocation when it picks the render type.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.MataMagicaModel;
import net.alleza.pvz.entity.heroes.MataMagicaEntity;

public class MataMagicaRenderer extends MobRenderer<MataMagicaEntity, MataMagicaModel<MataMagicaEntity>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/mata_magica.png");

    public MataMagicaRenderer(EntityRendererProvider.Context ctx) {
        // The layer must already be registered for bakeLayer to find it; 0.5F sets the shadow
        // radius.
        super(ctx, new MataMagicaModel<>(ctx.bakeLayer(MataMagicaModel.LAYER_LOCATION)), 0.5F);
    }

    @Override
    protected void scale(MataMagicaEntity e, PoseStack pose, float partialTicks) {
        super.scale(e, pose, partialTicks);
        // Uniform scaling keeps the proportions and only shrinks the drawn model to 0.8 of its
        // size.
        pose.scale(0.8F, 0.8F, 0.8F);
    }

    @Override
    public ResourceLocation getTextureLocation(MataMagicaEntity e) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(MataMagicaEntity e) {
        // Returning zero cancels the default sideways roll while deathTime counts up.
        return 0.0F;
    }
}
