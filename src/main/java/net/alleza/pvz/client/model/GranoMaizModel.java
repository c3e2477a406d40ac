/*
 * Builds and poses the flying corn kernel. createBodyLayer defines a 4 px cube with a small tip
 * attached as its child, and the constructor looks that cube up by name. Each frame, setupAnim
 * first puts every part back to its layer pose. It then spins the kernel only while the entity
 * implements SpinAnimated and reports a started spin state. Any other entity is drawn still.
 */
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
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;

/**
 * Grano de maiz lanzado por el Lanzamaiz. Malla provisional: un grano con su punta. Gira mientras
 * la entidad tiene el estado de giro arrancado (solo si implementa SpinAnimated).
 */
public class GranoMaizModel<T extends Entity> extends HierarchicalModel<T> {

    /**
     * Pairs the "pvz:grano_maiz" model id with the "main" layer. The same key has to be used where
     * the layer definition is registered and where the baked root is fetched.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "grano_maiz"), "main");

    private final ModelPart root;
    private final ModelPart kernel;

    public GranoMaizModel(ModelPart root) {
        this.root = root;
        // The name must match the "kernel" part created in createBodyLayer, or getChild throws
        // while the model is built.
        this.kernel = root.getChild("kernel");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Pivote en el centro del grano (2 px sobre el suelo del modelo).
        PartDefinition kernel = root.addOrReplaceChild("kernel",
                CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.offset(0.0F, 22.0F, 0.0F));
        // The tip hangs off the kernel's front face at z = -2, where the 4 px cube ends, so it
        // turns with the kernel. Its 1 px depth spans z -3 to -2.
        kernel.addOrReplaceChild("tip",
                CubeListBuilder.create().texOffs(0, 8).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 1.0F),
                PartPose.offset(0.0F, 0.0F, -2.0F));
        // 64x64 is the texture size that the UV offsets (0,0) and (0,8) are laid out against.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Rotations stay on a part between calls, so without this reset a kernel whose spin
        // stopped would keep its last angle.
        root.getAllParts().forEach(ModelPart::resetPose);
        if (entity instanceof SpinAnimated s && s.getSpinAnimationState().isStarted()) {
            // The angle grows with age rather than with time since launch. At 0.5 rad per tick the
            // kernel makes a full turn every 2π/0.5 ≈ 12.6 ticks. ageInTicks carries the partial
            // tick, so the turn is smooth between ticks.
            kernel.xRot = ageInTicks * 0.5F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    /**
     * Entities opt in to spinning by implementing this. Only isStarted is read from the returned
     * state.
     */
    public interface SpinAnimated {
        AnimationState getSpinAnimationState();
    }
}
