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
import net.alleza.pvz.client.model.GranoMaizModel;
import net.alleza.pvz.entity.GranoMaizEntity;

/**
 * Grano de maiz del Lanzamaiz. No es una entidad viva, asi que se dibuja
 * a mano como PetacerezaRenderer: pose, giro, setupAnim y renderToBuffer.
 */
public class GranoMaizRenderer extends EntityRenderer<GranoMaizEntity> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/grano_maiz.png");
    private final GranoMaizModel<GranoMaizEntity> model;

    public GranoMaizRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new GranoMaizModel<>(context.bakeLayer(GranoMaizModel.LAYER_LOCATION));
        this.shadowRadius = 0.1F;
    }

    @Override
    public void render(GranoMaizEntity entity, float entityYaw, float partialTicks,
                       PoseStack poses, MultiBufferSource buffers, int packedLight) {
        poses.pushPose();
        // Los pies del modelo estan en y = 24 px (1.5 bloques): tras invertir los ejes quedan en
        // la posicion de la entidad.
        poses.translate(0.0D, 1.5D, 0.0D);
        // The order is rotate by 180 - yaw, then mirror. Mirroring X first would reverse the
        // direction of the turn.
        poses.mulPose(Axis.YP.rotationDegrees(180.0F - entityYaw));
        // Model space has Y pointing down. Flipping X and Y stands it upright, which is why the
        // 1.5 translate comes before this.
        poses.scale(-1.0F, -1.0F, 1.0F);
        // Limb swing stays 0 because the grain never walks. Adding partialTicks to the age keeps
        // the animation smooth between ticks.
        model.setupAnim(entity, 0.0F, 0.0F, entity.tickCount + partialTicks, 0.0F, 0.0F);
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        model.renderToBuffer(poses, vc, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        poses.popPose();
        // This runs after popPose, so the base renderer works with the untransformed pose.
        super.render(entity, entityYaw, partialTicks, poses, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(GranoMaizEntity entity) {
        return TEXTURE;
    }
}
