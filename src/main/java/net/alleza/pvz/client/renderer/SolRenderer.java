/*
 * Draws SolEntity with its baked SolModel and one texture, casting no shadow. It forces full
 * brightness by replacing the light value before handing off to the normal mob render pass.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.SolModel;
import net.alleza.pvz.entity.SolEntity;

public class SolRenderer extends MobRenderer<SolEntity, SolModel> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/sol.png");

    public SolRenderer(EntityRendererProvider.Context context) {
        // SolModel is not generic, unlike the other models here.
        super(context, new SolModel(context.bakeLayer(SolModel.LAYER_LOCATION)), 0f /* sin sombra */);
    }

    @Override
    public ResourceLocation getTextureLocation(SolEntity entity) {
        return TEXTURE;
    }

    /**
     * Because the constant light replaces the incoming value in the call to super.render, the
     * model and any layers are lit the same way in caves and at night.
     */
    @Override
    public void render(SolEntity entity, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // El sol emite luz propia -> se renderiza en modo "full bright" (15<<20 | 15<<4).
        super.render(entity, yaw, partial, pose, buffers, 0xF000F0);
    }
}
