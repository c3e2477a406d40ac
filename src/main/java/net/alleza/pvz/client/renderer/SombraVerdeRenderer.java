/*
 * Draws SombraVerdeEntity at 75% size with a base texture and two extra render layers. The parent
 * draws the model first, then runs the layers in the order they were added: first
 * SombraVerdeGlowLayer, which draws its glow mesh only when isSpecialReady is true, then
 * SombraVerdeCollarLayer.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.SombraVerdeModel;
import net.alleza.pvz.entity.heroes.SombraVerdeEntity;

public class SombraVerdeRenderer extends MobRenderer<SombraVerdeEntity, SombraVerdeModel<SombraVerdeEntity>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/sombra_verde.png");

    public SombraVerdeRenderer(EntityRendererProvider.Context ctx) {
        // Layers must be added after super() has set up the layer list; their order sets which one
        // draws on top.
        super(ctx, new SombraVerdeModel<>(ctx.bakeLayer(SombraVerdeModel.LAYER_LOCATION)), 0.45F);
        // Capa de brillo (segunda textura con full-bright).
        this.addLayer(new SombraVerdeGlowLayer(this));
        // Capa del collar (textura de ojos, full-bright, solo con el especial listo).
        this.addLayer(new SombraVerdeCollarLayer(this));
    }

    @Override
    protected void scale(SombraVerdeEntity entity, PoseStack pose, float partialTick) {
        super.scale(entity, pose, partialTick);
        // Because layers draw inside the same scaled pose, the glow mesh shrinks to 0.75 along
        // with the body.
        pose.scale(0.75F, 0.75F, 0.75F);
    }

    @Override
    public ResourceLocation getTextureLocation(SombraVerdeEntity entity) {
        // Base texture only; the glow layer binds its own texture, separate from this one.
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(SombraVerdeEntity entity) {
        // Zero removes the sideways roll during the death animation.
        return 0.0F;
    }
}
