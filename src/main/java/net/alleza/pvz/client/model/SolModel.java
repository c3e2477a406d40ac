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
import net.minecraft.util.Mth;
import net.alleza.pvz.entity.SolEntity;

/**
 * Sol que sueltan los girasoles. Malla provisional: un nucleo con cuatro rayos. Los rayos giran
 * (spinAnimationState) y el sol flota arriba y abajo (floatAnimationState).
 */
public class SolModel extends HierarchicalModel<SolEntity> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "sol"), "main");

    private final ModelPart root;
    private final ModelPart sun;
    private final ModelPart rays;

    /**
     * "rays" is a child of "sun", and both names must match createBodyLayer.
     */
    public SolModel(ModelPart root) {
        this.root = root;
        this.sun = root.getChild("sun");
        this.rays = sun.getChild("rays");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Centro del sol a 6 px del suelo; los rayos se cruzan en el plano vertical (eje Z).
        PartDefinition sun = root.addOrReplaceChild("sun",
                CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -3.0F, -1.0F, 6.0F, 6.0F, 2.0F),
                PartPose.offset(0.0F, 18.0F, 0.0F));
        // The rays hang from the core, so the float step moves them too. Each bar is 12 px and
        // reaches 3 px past the 6 px core on each side.
        sun.addOrReplaceChild("rays",
                CubeListBuilder.create()
                        .texOffs(0, 10).addBox(-6.0F, -0.5F, -0.5F, 12.0F, 1.0F, 1.0F)
                        .texOffs(0, 12).addBox(-0.5F, -6.0F, -0.5F, 1.0F, 12.0F, 1.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(SolEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset is needed because the float step adds to sun.y.
        root.getAllParts().forEach(ModelPart::resetPose);
        if (entity.spinAnimationState.isStarted()) {
            // Rotating about z spins the rays in the plane they lie in. At 0.1 rad per tick that
            // is one turn every ≈ 63 ticks.
            rays.zRot = ageInTicks * 0.1F;
        }
        // Flota 1 px arriba y abajo con un periodo de unos 3 s.
        if (entity.floatAnimationState.isStarted()) {
            // The amplitude is the raw sin value, hence ±1 px. 2π/0.1 ≈ 63 ticks, which is about 3
            // s at 20 ticks per second.
            sun.y += Mth.sin(ageInTicks * 0.1F);
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }
}
