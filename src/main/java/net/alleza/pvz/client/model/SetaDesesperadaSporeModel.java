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
 * Espora de la Seta Desesperada (se comporta como el guisante). Malla provisional: una bola de
 * 3 px que rueda mientras la entidad tiene el giro arrancado.
 */
public class SetaDesesperadaSporeModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "seta_desesperada_spore"), "main");

    private final ModelPart root;
    private final ModelPart spore;

    public SetaDesesperadaSporeModel(ModelPart root) {
        this.root = root;
        this.spore = root.getChild("spore");
    }

    /**
     * The pivot at 22.5 is the centre of the 3 px cube, so the ball rests on the ground (24) while
     * it rolls.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Pivote en el centro de la pieza, para que gire sobre si misma.
        root.addOrReplaceChild("spore",
                CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, -1.5F, -1.5F, 3.0F, 3.0F, 3.0F),
                PartPose.offset(0.0F, 22.5F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset so the ball stays at rest whenever the spin state is not running.
        root.getAllParts().forEach(ModelPart::resetPose);
        // El estado de giro lo arranca la entidad en el cliente mientras vuela.
        if (entity instanceof GuisanteAnimationAccess g && g.spinAnimationState().isStarted()) {
            // This is an absolute angle taken from the age. At 0.5 rad per tick it makes a full
            // roll about every 12.6 ticks.
            spore.xRot = ageInTicks * 0.5F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }
}
