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
import net.alleza.pvz.entity.animation.GuisanteAnimationAccess;

/**
 * Onda del Colipoder. Malla provisional: un anillo plano de cuatro barras que gira sobre el eje
 * vertical mientras la entidad tiene el giro arrancado.
 */
public class OndaModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "onda_colipoder"), "main");

    private final ModelPart root;
    private final ModelPart wave;

    /**
     * The child name must match "wave" in createBodyLayer.
     */
    public OndaModel(ModelPart root) {
        this.root = root;
        this.wave = root.getChild("wave");
    }

    /**
     * The four bars enclose a hollow 8 x 8 square. Their y runs from -1 to 1 around the pivot, so
     * the ring centre is 4 px above the ground (24 - 20).
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Pivote en el centro de la pieza, para que gire sobre si misma.
        root.addOrReplaceChild("wave",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.0F, -1.0F, -4.0F, 8.0F, 2.0F, 1.0F)
                        .texOffs(0, 4).addBox(-4.0F, -1.0F, 3.0F, 8.0F, 2.0F, 1.0F)
                        .texOffs(0, 8).addBox(-4.0F, -1.0F, -3.0F, 1.0F, 2.0F, 6.0F)
                        .texOffs(0, 16).addBox(3.0F, -1.0F, -3.0F, 1.0F, 2.0F, 6.0F),
                PartPose.offset(0.0F, 20.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset so the yaw returns to zero whenever the spin state is not started.
        root.getAllParts().forEach(ModelPart::resetPose);
        // El estado de giro lo arranca la entidad en el cliente mientras vuela.
        if (entity instanceof GuisanteAnimationAccess g && g.spinAnimationState().isStarted()) {
            // This is an absolute angle taken from the entity age, not an increment. At 0.6 rad
            // per tick it makes one full turn about every 10.5 ticks.
            wave.yRot = ageInTicks * 0.6F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }
}
