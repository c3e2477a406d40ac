/*
 * Draws VendedorEntity with its baked VendedorModel and a single public texture. It uses the
 * default model size and a 0.5 shadow radius.
 */
package net.alleza.pvz.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.VendedorModel;
import net.alleza.pvz.entity.VendedorEntity;

public class VendedorRenderer extends MobRenderer<VendedorEntity, VendedorModel<VendedorEntity>> {

    /**
     * Public, so other classes can reuse this texture; the file name differs from the class name.
     */
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/dave.png");

    public VendedorRenderer(EntityRendererProvider.Context context) {
        super(context, new VendedorModel<>(context.bakeLayer(VendedorModel.LAYER_LOCATION)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(VendedorEntity entity) {
        // The same texture for every instance.
        return TEXTURE;
    }

    @Override
    protected float getFlipDegrees(VendedorEntity entity) {
        // Zero disables the death animation's sideways tilt.
        return 0.0F;
    }
}
