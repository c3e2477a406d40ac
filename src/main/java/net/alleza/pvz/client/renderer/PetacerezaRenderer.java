/*
 * Draws PetacerezaEntity through the plain EntityRenderer rather than a mob renderer, so it builds
 * the whole transform, animation and draw call itself. Each frame it pushes a pose, positions,
 * rotates and flips the model, animates it from tickCount, draws it with one texture, then pops
 * the pose before the base class adds its own parts.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.PetacerezaModel;
import net.alleza.pvz.entity.pvz1.PetacerezaEntity;

public final class PetacerezaRenderer extends EntityRenderer<PetacerezaEntity> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/petacereza.png");
    /**
     * PetacerezaModel is not a parent field here, so the renderer keeps its own instance, baked
     * once in the constructor.
     */
    private final PetacerezaModel model;

    public PetacerezaRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new PetacerezaModel(context.bakeLayer(PetacerezaModel.LAYER));
        // Set directly because EntityRenderer takes no shadow argument; 0.75 blocks is wider than
        // any mob shadow here.
        this.shadowRadius = 0.75F;
    }

    @Override
    public void render(PetacerezaEntity entity, float entityYaw, float partialTicks,
                       PoseStack poses, MultiBufferSource buffers, int packedLight) {
        // Isolates the translate, rotate and scale below so that super.render sees the original
        // pose; without the matching popPose the transforms would leak into later drawing.
        poses.pushPose();
        // Sube el modelo 0.975 sobre la posición de la entidad.
        poses.translate(0.0D, 0.975D, 0.0D);
        // Turns the model to follow the entity's yaw; at yaw 0 this rotates it 180 degrees.
        poses.mulPose(Axis.YP.rotationDegrees(180.0F - entityYaw));
        // Escala 0.65; los signos negativos invierten los ejes X e Y del modelo.
        poses.scale(-0.65F, -0.65F, 0.65F);
        // Only the age argument is passed; tickCount + partialTicks gives an age that changes
        // smoothly between ticks, for example 40.5 halfway through tick 40.
        model.setupAnim(entity, 0.0F, 0.0F, entity.tickCount + partialTicks, 0.0F, 0.0F);
        // entityCutoutNoCull drops fully transparent pixels and draws both faces of each quad.
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        // NO_OVERLAY leaves out the red hurt tint, and opaque white 0xFFFFFFFF keeps the texture
        // colours unchanged.
        model.renderToBuffer(poses, vc, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        poses.popPose();
        // Called after popPose, so the base renderer's extras, such as the name tag, use the
        // untransformed pose.
        super.render(entity, entityYaw, partialTicks, poses, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(PetacerezaEntity entity) {
        return TEXTURE;
    }
}
