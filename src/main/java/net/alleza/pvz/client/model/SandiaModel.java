/*
 * Builds and poses a projectile made of two box halves under an empty parent part. setupAnim
 * resets all parts and then works through the nested interfaces. It spins the parent while the
 * spin state is started and moves the halves apart while the break state is started. Both can
 * apply at once, because spin rotates only the parent and break moves only the children.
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
 * Sandia lanzada por la Melonpulta. Malla provisional: dos mitades de 12 px. Gira en vuelo
 * (SpinAnimated) y al reventar (BreakAnimated) las mitades se separan y se abren.
 */
public class SandiaModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "sandia"), "main");

    private final ModelPart root;
    private final ModelPart melon;
    private final ModelPart halfLeft;
    private final ModelPart halfRight;

    public SandiaModel(ModelPart root) {
        this.root = root;
        this.melon = root.getChild("melon");
        this.halfLeft = melon.getChild("half_left");
        this.halfRight = melon.getChild("half_right");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Pivote en el centro de la sandia (6 px sobre el suelo del modelo).
        PartDefinition melon = root.addOrReplaceChild("melon", CubeListBuilder.create(),
                PartPose.offset(0.0F, 18.0F, 0.0F));
        // Both halves share the parent's pivot. The left box spans x -6 to 0 and the right spans x
        // 0 to 6, so together they form a 12 px cube around the center.
        melon.addOrReplaceChild("half_left",
                CubeListBuilder.create().texOffs(0, 0).addBox(-6.0F, -6.0F, -6.0F, 6.0F, 12.0F, 12.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        melon.addOrReplaceChild("half_right",
                CubeListBuilder.create().texOffs(0, 24).addBox(0.0F, -6.0F, -6.0F, 6.0F, 12.0F, 12.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // The break branch changes x with -= and +=, so this reset is what stops the halves from
        // drifting further apart on each call.
        root.getAllParts().forEach(ModelPart::resetPose);
        if (entity instanceof SpinAnimated s && s.getSpinAnimationState().isStarted()) {
            // The angle grows with age and never wraps; for example, ageInTicks 20 gives 6 rad,
            // close to one full turn.
            melon.xRot = ageInTicks * 0.3F;
        }
        // Reventada: cada mitad se aparta 3 px y se abre 30 grados hacia fuera.
        if (entity instanceof BreakAnimated b && b.getBreakAnimationState().isStarted()) {
            // The left half moves 3 px outward from its reset position. 0.52 rad is about 30
            // degrees, and the opposite signs on the two halves tip each one away from the other.
            halfLeft.x -= 3.0F;
            halfLeft.zRot = 0.52F;
            halfRight.x += 3.0F;
            halfRight.zRot = -0.52F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    public interface SpinAnimated {
        AnimationState getSpinAnimationState();
    }

    public interface BreakAnimated {
        AnimationState getBreakAnimationState();
    }
}
