/*
 * Builds and poses the thrown butter block: a 5x4x5 box centred 2 px above the model ground with a
 * flat dollop on top. Each frame setupAnim resets the parts, spins the block about X while the
 * spin state is started, and then squashes it if the impact state is started. The squash is
 * applied after the spin, so if both states were started the block would be drawn rotated and
 * flattened at once.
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
 * Pastilla de mantequilla lanzada por el Lanzamaiz. Malla provisional: un bloque con un pegote
 * encima. Gira en vuelo (SpinAnimated) y se aplasta al impactar (ImpactAnimated).
 */
public class MantequillaModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "mantequilla"), "main");

    private final ModelPart root;
    private final ModelPart butter;

    public MantequillaModel(ModelPart root) {
        this.root = root;
        this.butter = root.getChild("butter");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Pivote en el centro de la pastilla (2.5 px sobre el suelo del modelo).
        PartDefinition butter = root.addOrReplaceChild("butter",
                CubeListBuilder.create().texOffs(0, 0).addBox(-2.5F, -2.0F, -2.5F, 5.0F, 4.0F, 5.0F),
                PartPose.offset(0.0F, 22.0F, 0.0F));
        // The dollop is a child, so it spins and squashes with the block. Its 1 px box sits on the
        // block's top face at y = -2.
        butter.addOrReplaceChild("dollop",
                CubeListBuilder.create().texOffs(0, 10).addBox(-1.5F, -1.0F, -1.5F, 3.0F, 1.0F, 3.0F),
                PartPose.offset(0.0F, -2.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);
        if (entity instanceof SpinAnimated s && s.getSpinAnimationState().isStarted()) {
            // At 0.45 rad per tick the block makes one turn every 2π/0.45 ≈ 14 ticks.
            butter.xRot = ageInTicks * 0.45F;
        }
        // Al impactar (la entidad para el giro) la pastilla queda aplastada y ensanchada.
        if (entity instanceof ImpactAnimated i && i.getImpactAnimationState().isStarted()) {
            // The block drops to 40% of its height and grows to 140% in width and depth. For
            // example, 4 px tall becomes 1.6 px and 5 px wide becomes 7 px.
            butter.yScale = 0.4F;
            butter.xScale = 1.4F;
            butter.zScale = 1.4F;
            // Scaling happens about the pivot at y = 22, which would leave the flat block
            // floating. Moving the pivot 1.2 px down (y grows downward) puts its bottom at 22 +
            // 1.2 + 0.8 = 24, the ground. The += does not pile up across frames because resetPose
            // first puts y back at 22.
            butter.y += 1.2F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    /**
     * Implemented by the entity to drive the in-flight spin.
     */
    public interface SpinAnimated {
        AnimationState getSpinAnimationState();
    }

    /**
     * Implemented by the entity; while this state is started, the block is drawn flattened.
     */
    public interface ImpactAnimated {
        AnimationState getImpactAnimationState();
    }
}
