package net.alleza.pvz.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.GuisanteModel;
import net.alleza.pvz.entity.GuisanteEntity;

/**
 * El guisante disparado: modelo GuisanteModel a tamano real, sombra de 0.15 y sin giro al morir.
 * Es generico para que GuisanteHieloRenderer lo reutilice cambiando solo la textura.
 */
public class GuisanteRenderer<T extends GuisanteEntity> extends MobRenderer<T, GuisanteModel<T>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/guisante.png");

    public GuisanteRenderer(EntityRendererProvider.Context context) {
        // Because T stays generic, this one baked GuisanteModel serves every GuisanteEntity
        // subtype.
        super(context, new GuisanteModel<>(context.bakeLayer(GuisanteModel.LAYER_LOCATION)), 0.15f);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        // Every T gets this same texture. A subclass gets another skin only by overriding this
        // method.
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(T entity) {
        // Zero stops MobRenderer from tipping the pea over while it dies.
        return 0f;
    }
}
