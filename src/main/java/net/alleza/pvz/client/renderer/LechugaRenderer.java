/*
 * Draws LechugaEntity with a LechugaModel baked from its registered layer and one texture shared
 * by every instance. The renderer is built once from the provider context. After that, the
 * living-entity render pass calls scale, getTextureLocation and getFlipDegrees each frame.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.LechugaModel;
import net.alleza.pvz.entity.pvz3.LechugaEntity;

public class LechugaRenderer extends MobRenderer<LechugaEntity, LechugaModel<LechugaEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/lechuga.png");

    public LechugaRenderer(EntityRendererProvider.Context ctx) {
        // The third argument is the shadow radius in blocks, so the shadow under this mob is half
        // a block wide in radius.
        super(ctx, new LechugaModel<>(ctx.bakeLayer(LechugaModel.LAYER_LOCATION)), 0.5F);
    }

    @Override
    protected void scale(LechugaEntity entity, PoseStack pose, float partialTick) {
        super.scale(entity, pose, partialTick);
        // Runs after the parent's scaling, so the drawn model is 90% of the size it would
        // otherwise be; the collision box is untouched.
        pose.scale(0.9F, 0.9F, 0.9F);
    }

    @Override
    public ResourceLocation getTextureLocation(LechugaEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(LechugaEntity entity) {
        // While deathTime grows, the death animation tips the body sideways by up to this many
        // degrees; zero keeps the model upright as it dies.
        return 0.0F;
    }
}
