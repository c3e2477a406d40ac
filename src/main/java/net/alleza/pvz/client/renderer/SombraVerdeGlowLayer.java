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

/**
 * Capa de emisión de Sombra Verde: cuando el especial está listo, dibuja la
 * malla de brillo encima del modelo con la textura de brillo y full-bright.
 */
public class SombraVerdeGlowLayer extends RenderLayer<SombraVerdeEntity, SombraVerdeModel<SombraVerdeEntity>> {

    /**
     * This texture is drawn only on the glow mesh, not on the whole model.
     */
    private static final ResourceLocation GLOW =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/sombra_verde_glow.png");

    public SombraVerdeGlowLayer(RenderLayerParent<SombraVerdeEntity, SombraVerdeModel<SombraVerdeEntity>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffer, int light, SombraVerdeEntity entity,
                       float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        if (!entity.isSpecialReady()) return;   // solo brilla cuando el especial está listo
        // The eyes render type draws emissive and translucent, so the glow shows even in the dark.
        VertexConsumer vc = buffer.getBuffer(RenderType.eyes(GLOW));
        // Full-bright light is passed here as well, whatever light the entity is receiving.
        getParentModel().renderGlow(pose, vc, 0xF000F0, OverlayTexture.NO_OVERLAY);
    }
}
