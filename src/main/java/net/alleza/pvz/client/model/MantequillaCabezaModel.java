package net.alleza.pvz.client.model;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Mantequilla pegada en la cabeza de un mob con el efecto mantequilla. Solo la dibuja
 * MantequillaCabezaLayer, que la coloca en lo alto de la caja de la entidad (y = 0 del modelo) y la
 * escala; por eso la malla queda por encima de y = 0 y setupAnim no hace nada.
 * Malla provisional: una pastilla con un pegote.
 */
public class MantequillaCabezaModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "mantequilla_cabeza"), "main");

    private final ModelPart root;

    /**
     * The root comes baked from LAYER_LOCATION, and no children are looked up.
     */
    public MantequillaCabezaModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The slab spans y −3..0 with the dollop at −4..−3 on top, so nothing goes below the y = 0
        // point where the layer places it. The zero offset keeps that origin.
        root.addOrReplaceChild("butter",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.0F, -3.0F, -4.0F, 8.0F, 3.0F, 8.0F)
                        .texOffs(0, 12).addBox(-2.0F, -4.0F, -2.0F, 4.0F, 1.0F, 4.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Nothing ever changes the pose, so there is nothing to reset here either.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
    }

    @Override
    public ModelPart root() {
        return root;
    }
}
