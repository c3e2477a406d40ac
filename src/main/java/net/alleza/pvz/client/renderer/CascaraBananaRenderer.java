package net.alleza.pvz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.model.CascaraBananaModel;
import net.alleza.pvz.entity.CascaraBananaEntity;

/**
 * Banana peel drawn at 0.8 size with a 0.3 shadow; unlike the other renderers it keeps the default
 * death flip.
 */
public class CascaraBananaRenderer extends MobRenderer<CascaraBananaEntity, CascaraBananaModel<CascaraBananaEntity>> {
    // Aquí definimos el identificador de tu textura dentro de assets/pvz/textures/entity/
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/cascara_banana.png");

    
    public CascaraBananaRenderer(EntityRendererProvider.Context context) {
        // El 0.3f es el tamaño de la sombra de la entidad en el suelo
        super(context, new CascaraBananaModel<>(context.bakeLayer(CascaraBananaModel.LAYER_LOCATION)), 0.3f);
        
    }
    // Le decimos al renderizador qué imagen debe usar para esta entidad
    @Override
    public ResourceLocation getTextureLocation(CascaraBananaEntity entity) {
        // Same texture for every instance, whatever the entity's state.
        return TEXTURE;
    }
    // Sobreescribimos la escala
    @Override
    protected void scale(CascaraBananaEntity entity, PoseStack poseStack, float partialTickTime) {
        // Primero le aplicamos la escala por defecto de Minecraft (por si es un bebé, etc)
        super.scale(entity, poseStack, partialTickTime);
        
        // ¡Lo encogemos!
        poseStack.scale(0.8f, 0.8f, 0.8f); 
    }
}
