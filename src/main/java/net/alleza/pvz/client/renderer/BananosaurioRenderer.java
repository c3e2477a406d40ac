/*
 * Draws the bananosaurio mob with its baked model and a single fixed texture, shrinks it to 90%,
 * and keeps it upright while it dies.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.BananosaurioModel;
import net.alleza.pvz.entity.heroes.BananosaurioEntity;

public class BananosaurioRenderer extends MobRenderer<BananosaurioEntity, BananosaurioModel<BananosaurioEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "pvz", "textures/entity/bananosaurio.png");

    public BananosaurioRenderer(EntityRendererProvider.Context context) {
        // The 0.7f argument is the shadow radius in blocks; the model tree comes from baking
        // BananosaurioModel's registered layer.
        super(context, new BananosaurioModel<>(context.bakeLayer(BananosaurioModel.LAYER_LOCATION)), 0.7f);
    }

    @Override
    public ResourceLocation getTextureLocation(BananosaurioEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void scale(BananosaurioEntity entity, PoseStack poseStack, float partialTickTime) {
        super.scale(entity, poseStack, partialTickTime);
        // Multiplies onto whatever super.scale left, so a model 20 pixels tall draws 18 pixels
        // tall.
        poseStack.scale(0.9f, 0.9f, 0.9f);
    }

    @Override
    protected float getFlipDegrees(BananosaurioEntity entity) {
        // LivingEntityRenderer rotates a dying mob around Z by this angle times its death
        // progress, so 0 leaves it unturned.
        return 0f; // sin giro al morir
    }
}
