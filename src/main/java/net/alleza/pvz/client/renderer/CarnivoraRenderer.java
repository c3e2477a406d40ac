/*
 * Renders the carnivora mob with PlantaCarnivoraModel and one texture, shifts the model a quarter
 * block toward −Z after scaling, and keeps it upright while it dies.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.PlantaCarnivoraModel;
import net.alleza.pvz.entity.pvz1.CarnivoraEntity;

public class CarnivoraRenderer extends MobRenderer<CarnivoraEntity, PlantaCarnivoraModel<CarnivoraEntity>> {

    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "pvz", "textures/entity/planta_carnivora.png");

    /**
     * A MODEL_SCALE of 1.0 leaves the size unchanged; MODEL_FORWARD is the −Z shift, given before
     * scaling.
     */
    public static final float MODEL_SCALE = 1.0f;
    public static final float MODEL_FORWARD = 0.25f;

    public CarnivoraRenderer(EntityRendererProvider.Context context) {
        // The shadow radius is 0.35 blocks.
        super(context, new PlantaCarnivoraModel<>(context.bakeLayer(PlantaCarnivoraModel.LAYER_LOCATION)), 0.35f);
    }

    @Override
    protected void scale(CarnivoraEntity entity, PoseStack poseStack, float partialTickTime) {
        super.scale(entity, poseStack, partialTickTime);
        // The translate comes after this scale, so the shift is 0.25 × MODEL_SCALE blocks: 0.25
        // now, and 0.5 if MODEL_SCALE became 2.
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        // Desplaza el modelo hacia Z- respecto al pivote.
        poseStack.translate(0f, 0f, -MODEL_FORWARD);
    }

    @Override
    public ResourceLocation getTextureLocation(CarnivoraEntity entity) {
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(CarnivoraEntity entity) {
        // No angle for the death rotation.
        return 0f;
    }
}
