/*
 * Draws an extra pass over the SombraVerde entity model while the entity reports its special as
 * ready. Only the model's collar part is redrawn, with the texture below and the parent renderer's
 * current pose stack, so it lines up with the body.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.SombraVerdeModel;
import net.alleza.pvz.entity.heroes.SombraVerdeEntity;

public class SombraVerdeCollarLayer extends RenderLayer<SombraVerdeEntity, SombraVerdeModel<SombraVerdeEntity>> {

    /**
     * Texture bound for the collar pass, resolved under the "pvz" resource namespace.
     */
    private static final ResourceLocation OJOS = ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/sombra_verde_ojos.png");

    public SombraVerdeCollarLayer(RenderLayerParent<SombraVerdeEntity, SombraVerdeModel<SombraVerdeEntity>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       SombraVerdeEntity entity, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Returns before any buffer is requested, so nothing extra is drawn while the special is
        // not ready.
        if (!entity.isSpecialReady()) return;

        // Glowing collar drawn with the emissive "eyes" render type while the special is ready
        VertexConsumer consumer = buffer.getBuffer(RenderType.eyes(OJOS));
        // Passes a fixed packed light value instead of the incoming packedLight, so the collar's
        // brightness does not follow the surrounding light.
        this.getParentModel().getCollar().render(
                poseStack, consumer, 0xF00000, OverlayTexture.NO_OVERLAY);
    }
}
