/*
 * Draws NuezEntity with one of four meshes and one of four textures, both picked by the entity's
 * damage state. The constructor bakes all four models once. Each frame, render swaps the parent's
 * model field before drawing, and getTextureLocation picks the texture with the same clamped
 * index, so mesh and texture always match.
 */
package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.NuezLightModel;
import net.alleza.pvz.client.model.NuezMediumModel;
import net.alleza.pvz.client.model.NuezModel;
import net.alleza.pvz.client.model.NuezSevereModel;
import net.alleza.pvz.entity.pvz1.NuezEntity;

public class NuezRenderer extends MobRenderer<NuezEntity, HierarchicalModel<NuezEntity>> {

    /**
     * Indexed by clamped damage state 0..3, in the same order as modelos, so each index pairs a
     * texture with its mesh.
     */
    private static final ResourceLocation[] TEXTURES = {
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/nuez.png"),
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/nuez_light.png"),
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/nuez_medium.png"),
            ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/nuez_severe.png")
    };

    /** Los 4 modelos precreados (índice 0..3 = estado). */
    private final HierarchicalModel<NuezEntity>[] modelos;

    public NuezRenderer(EntityRendererProvider.Context context) {
        // The base NuezModel goes to the parent first, because the parent needs a model; it
        // becomes index 0 of modelos.
        super(context, new NuezModel<>(context.bakeLayer(NuezModel.LAYER_LOCATION)), 0.4F);

        // A raw array, since Java cannot create arrays of a generic type; entry 0 reuses the
        // parent's model rather than baking a second copy.
        modelos = new HierarchicalModel[] {
                model,
                new NuezLightModel<>(context.bakeLayer(NuezLightModel.LAYER_LOCATION)),
                new NuezMediumModel<>(context.bakeLayer(NuezMediumModel.LAYER_LOCATION)),
                new NuezSevereModel<>(context.bakeLayer(NuezSevereModel.LAYER_LOCATION))
        };
    }

    @Override
    protected void scale(NuezEntity entity, PoseStack pose, float partialTick) {
        super.scale(entity, pose, partialTick);
        // Applies to whichever of the four meshes is active, so every damage state is drawn at
        // 90%.
        pose.scale(0.9F, 0.9F, 0.9F);
    }

    @Override
    public void render(NuezEntity entity, float yaw, float partialTicks, PoseStack pose,
                       MultiBufferSource buffer, int light) {
        // Antes de renderizar, elegir el modelo según el estado actual de la entidad.
        this.model = modelos[Math.max(0, Math.min(3, entity.estadoDanio()))];
        // The parent draws with whichever mesh was just assigned; the model field stays on that
        // mesh until the next render call.
        super.render(entity, yaw, partialTicks, pose, buffer, light);
    }

    @Override
    public ResourceLocation getTextureLocation(NuezEntity entity) {
        // The clamp keeps the index inside the array. For example, estadoDanio() of 5 gives 3 and
        // −1 gives 0, both the same as in render.
        return TEXTURES[Math.max(0, Math.min(3, entity.estadoDanio()))];
    }

    @Override
    protected float getFlipDegrees(NuezEntity entity) {
        // Zero disables the sideways death roll for every damage state.
        return 0.0F;
    }
}
