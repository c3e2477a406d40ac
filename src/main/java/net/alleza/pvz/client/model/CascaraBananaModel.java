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
 * Cascara de platano en el suelo. Malla provisional (el arte original no se conserva): un centro
 * plano y tres tiras abiertas. La entidad no tiene animaciones, asi que el modelo queda quieto.
 */
public class CascaraBananaModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "cascara_banana"), "main");

    private final ModelPart root;

    public CascaraBananaModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // y = 24 es el suelo en el espacio del modelo.
        PartDefinition cascara = root.addOrReplaceChild("cascara",
                CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -3.0F, -2.0F, 4.0F, 3.0F, 4.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // Tres tiras tumbadas, repartidas cada 120 grados.
        for (int i = 0; i < 3; i++) {
            // 2.0944 rad ≈ 2π/3, so i = 0, 1, 2 gives 0, 2.0944 and 4.1888 rad. The zero offset
            // pivots every strip at the centre's floor point, and each box lies 1 px thick on y
            // 23..24 and reaches 6 px out.
            cascara.addOrReplaceChild("tira_" + (i + 1),
                    CubeListBuilder.create().texOffs(0, 8).addBox(-1.5F, -1.0F, 0.0F, 3.0F, 1.0F, 6.0F),
                    PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, i * 2.0944F, 0.0F));
        }
        // The UV origins (0,0) and (0,8) must fit inside this 64×64 texture.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // This only restores the baked pose. Nothing else moves, so the peel is drawn exactly as
        // built.
        root.getAllParts().forEach(ModelPart::resetPose);
    }

    @Override
    public ModelPart root() {
        return root;
    }
}
