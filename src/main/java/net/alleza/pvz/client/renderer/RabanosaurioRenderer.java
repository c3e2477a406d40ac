/*
 * Renders the Rabanosaurio entity with the velocirabano texture: a MobRenderer over
 * RabanosaurioModel with a 0.6 shadow, a pose scaled down to 90% each frame and the dying tilt
 * turned off.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.RabanosaurioModel;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;

/**
 * Velocirabano (registro "velocirabano"). Como BananosaurioRenderer: sombra de 0.6, escala 0.9 y
 * el cuerpo no se tumba al morir.
 */
public class RabanosaurioRenderer extends MobRenderer<RabanosaurioEntity, RabanosaurioModel<RabanosaurioEntity>> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "pvz", "textures/entity/velocirabano.png");

    public RabanosaurioRenderer(EntityRendererProvider.Context context) {
        // 0.6 is the shadow radius; the 0.9 pose scale below does not change it.
        super(context, new RabanosaurioModel<>(context.bakeLayer(RabanosaurioModel.LAYER_LOCATION)), 0.6f);
    }

    @Override
    public ResourceLocation getTextureLocation(RabanosaurioEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void scale(RabanosaurioEntity entity, PoseStack poseStack, float partialTickTime) {
        super.scale(entity, poseStack, partialTickTime);
        // Applied after the base scaling so it multiplies it: a model part 2 blocks tall ends up
        // 1.8 blocks tall.
        poseStack.scale(0.9f, 0.9f, 0.9f);
    }

    @Override
    protected float getFlipDegrees(RabanosaurioEntity entity) {
        return 0f; // sin giro al morir
    }
}
