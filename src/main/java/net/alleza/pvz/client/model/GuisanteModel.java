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
 * Guisante disparado (tambien el de hielo, que solo cambia de textura). Malla provisional: una
 * bola de 4 px. Rueda mientras la entidad tiene el giro arrancado.
 */
public class GuisanteModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "guisante"), "main");

    private final ModelPart root;
    private final ModelPart pea;

    public GuisanteModel(ModelPart root) {
        this.root = root;
        this.pea = root.getChild("pea");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Pivote en el centro de la pieza, para que gire sobre si misma.
        root.addOrReplaceChild("pea",
                CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.offset(0.0F, 22.0F, 0.0F));
        // There is a single part. The ball spans y 20..24, so it rests on the y = 24 floor.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset first so the pea stops at its baked pose once the spin state stops.
        root.getAllParts().forEach(ModelPart::resetPose);
        // El estado de giro lo arranca la entidad en el cliente mientras vuela.
        if (entity instanceof GuisanteAnimationAccess g && g.spinAnimationState().isStarted()) {
            // At 0.5 rad per tick, one turn is about 12.6 ticks. This reads
            // GuisanteAnimationAccess rather than a nested interface, so any entity drawn with
            // this model must implement it to spin.
            pea.xRot = ageInTicks * 0.5F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }
}
