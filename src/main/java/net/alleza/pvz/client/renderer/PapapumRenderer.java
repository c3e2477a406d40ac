/*
 * Draws PapapumEntity with one model and picks a texture each frame. While the entity reports
 * isArmed, it switches to a red texture in alternating 10-tick stretches, so the blink is driven
 * entirely by tickCount on the client.
 */
package net.alleza.pvz.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.PapapumModel;
import net.alleza.pvz.entity.pvz1.PapapumEntity;

public class PapapumRenderer extends MobRenderer<PapapumEntity, PapapumModel<PapapumEntity>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/papapum.png");
    private static final ResourceLocation TEXTURE_RED =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/papapum_red.png");

    public PapapumRenderer(EntityRendererProvider.Context context) {
        // 0.4F is the shadow radius; no scale override, so the model keeps its baked size.
        super(context, new PapapumModel<>(context.bakeLayer(PapapumModel.LAYER_LOCATION)), 0.4F);
    }

    @Override
    public ResourceLocation getTextureLocation(PapapumEntity entity) {
        // Parpadeo: rojo en tramos alternos de 10 ticks mientras está armada.
        if (entity.isArmed() && (entity.tickCount / 10) % 2 == 0) return TEXTURE_RED;
        // Example: armed at tickCount 25 gives 25 / 10 = 2, which is even, so red; at 15 it gives
        // 1, which is odd, so this normal texture. An unarmed entity always gets it.
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(PapapumEntity entity) {
        // Zero stops the model tipping sideways during the death animation.
        return 0.0F;
    }
}
