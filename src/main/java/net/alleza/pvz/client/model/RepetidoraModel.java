/*
 * Builds the mesh for an upright shooter plant and drives it with three keyframe animations.
 * createBodyLayer defines two root branches: a flat ring of base leaves, and a stem that carries
 * the head, whose children are brows, three back leaves and the forward mouth tube. setupAnim
 * resets every part, then applies the idle, attack and death clips from RepetidoraAnimations, each
 * only while the entity's matching AnimationState is running.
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
import net.alleza.pvz.client.animation.RepetidoraAnimations;
import net.alleza.pvz.entity.pvz1.RepetidoraEntity;

public class RepetidoraModel<T extends RepetidoraEntity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "repetidora"), "main");

    /**
     * Baked tree root; setupAnim resets all its descendants.
     */
    private final ModelPart root;

    public RepetidoraModel(ModelPart root) {
        this.root = root;
    }

    /**
     * Keyframe clips find parts by name anywhere in the tree and skip names they cannot find, so
     * renaming a part here silently stops its animation.
     */
    public static LayerDefinition createBodyLayer() {
        var mesh = new MeshDefinition();
        PartDefinition meshRoot = mesh.getRoot();

        // The base_leaves pivot sits on the ground (y 24) and is turned π/4 rad (45°) around y, so
        // its four leaves point diagonally rather than along the axes.
        PartDefinition base_leaves = meshRoot.addOrReplaceChild("base_leaves", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 24.0F, 0.0F, 0.0F, 0.7854F, 0.0F));

        base_leaves.addOrReplaceChild("base_leaves_r1", CubeListBuilder.create().texOffs(0, 80).addBox(-5.0F, -1.0F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.17453F));

        // The outer leaf segments pivot at x ±5, the far end of the 5-wide inner boxes, and droop
        // more steeply (22.5° and 20°) than the inner 10° tilt.
        base_leaves.addOrReplaceChild("base_leaves_r2", CubeListBuilder.create().texOffs(0, 80).addBox(-4.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-5.0F, -1.6F, 0.0F, 0.0F, 0.0F, -0.3927F));

        base_leaves.addOrReplaceChild("base_leaves_r3", CubeListBuilder.create().texOffs(0, 80).addBox(0.0F, -1.0F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.17453F));

        base_leaves.addOrReplaceChild("base_leaves_r4", CubeListBuilder.create().texOffs(0, 80).addBox(0.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(5.0F, -1.6F, 0.0F, 0.0F, 0.0F, 0.34907F));

        // The front and back leaves tilt 5° each way; their tips pivot at z ∓6.3, near the inner
        // boxes' far ends at z -6.5 and 6.5, and tilt 22.5°.
        base_leaves.addOrReplaceChild("base_leaves_r5", CubeListBuilder.create().texOffs(0, 80).addBox(-2.0F, -1.0F, -6.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.08727F, 0.0F, 0.0F));

        base_leaves.addOrReplaceChild("base_leaves_r6", CubeListBuilder.create().texOffs(0, 80).addBox(-1.5F, -0.5F, -2.5F, 3.0F, 1.0F, 2.5F), PartPose.offsetAndRotation(0.0F, 0.1F, -6.3F, -0.3927F, 0.0F, 0.0F));

        base_leaves.addOrReplaceChild("base_leaves_r7", CubeListBuilder.create().texOffs(0, 80).addBox(-2.0F, -1.0F, 1.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.08727F, 0.0F, 0.0F));

        base_leaves.addOrReplaceChild("base_leaves_r8", CubeListBuilder.create().texOffs(0, 80).addBox(-1.5F, -0.5F, 0.0F, 3.0F, 1.0F, 2.5F), PartPose.offsetAndRotation(0.0F, 0.1F, 6.3F, 0.3927F, 0.0F, 0.0F));

        // The stem's base cube spans y 20 to 23, and the head hangs from it, so any stem pose also
        // moves the head, mouth and back leaves.
        PartDefinition stem = meshRoot.addOrReplaceChild("stem", CubeListBuilder.create().texOffs(0, 60).addBox(-1.5F, -3.0F, -1.5F, 3.0F, 3.0F, 3.0F), PartPose.offset(0.0F, 23.0F, 0.0F));

        // The two angled pieces tilt ±12.5° around x in opposite directions, giving the stem a
        // slight bend.
        stem.addOrReplaceChild("stem_r1", CubeListBuilder.create().texOffs(0, 60).addBox(-1.25F, -8.0F, -2.0F, 2.5F, 4.0F, 2.5F), PartPose.offsetAndRotation(0.0F, 2.0F, 0.0F, -0.21817F, 0.0F, 0.0F));

        stem.addOrReplaceChild("stem_r2", CubeListBuilder.create().texOffs(0, 60).addBox(-1.25F, -10.0F, -2.5F, 2.5F, 3.0F, 2.5F), PartPose.offsetAndRotation(0.0F, 1.0F, 4.0F, 0.21817F, 0.0F, 0.0F));

        // The head pivot sits at y -9 relative to the stem (absolute y 14), with a 12-unit cube
        // above it. One-unit slabs on top, bottom, both sides and back round it off, the front has
        // none, and that front face at z -5 carries the eyes (texOffs 40, 0) and the pupils in
        // front of them (40, 8).
        PartDefinition head = stem.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-6.0F, -12.0F, -5.0F, 12.0F, 12.0F, 12.0F).texOffs(0, 0).addBox(-5.0F, -13.0F, -4.0F, 10.0F, 1.0F, 10.0F).texOffs(0, 0).addBox(-5.0F, 0.0F, -4.0F, 10.0F, 1.0F, 10.0F).texOffs(0, 0).addBox(-7.0F, -11.0F, -4.0F, 1.0F, 10.0F, 10.0F).texOffs(0, 0).addBox(6.0F, -11.0F, -4.0F, 1.0F, 10.0F, 10.0F).texOffs(0, 0).addBox(-5.0F, -11.0F, 7.0F, 10.0F, 10.0F, 1.0F).texOffs(40, 0).addBox(-3.5F, -11.0F, -5.3F, 2.0F, 2.5F, 0.3F).texOffs(40, 0).addBox(1.5F, -11.0F, -5.3F, 2.0F, 2.5F, 0.3F).texOffs(40, 8).addBox(-3.0F, -10.8F, -5.5F, 0.8F, 0.8F, 0.2F).texOffs(40, 8).addBox(2.0F, -10.8F, -5.5F, 0.8F, 0.8F, 0.2F), PartPose.offset(0.0F, -9.0F, -1.0F));

        // The brows sit above the eyes at z -6, rolled ±15° in opposite directions.
        head.addOrReplaceChild("head_r1", CubeListBuilder.create().texOffs(1, 2).addBox(-3.0F, -0.8F, 0.5F, 3.0F, 0.8F, 0.5F), PartPose.offsetAndRotation(-1.5F, -11.0F, -6.0F, 0.0F, 0.0F, 0.2618F));

        head.addOrReplaceChild("head_r2", CubeListBuilder.create().texOffs(2, 2).addBox(0.0F, -0.8F, 0.5F, 3.0F, 0.8F, 0.5F), PartPose.offsetAndRotation(1.4F, -11.0F, -6.0F, 0.0F, 0.0F, -0.2618F));

        // Each back leaf is a short base piece with two segments chained from it (pivots at y -2
        // and y -2.9, rolled 15° and 30°); the three copies differ only in where they sit on the
        // head's back and in their rotation.
        PartDefinition back_leaf = head.addOrReplaceChild("back_leaf", CubeListBuilder.create().texOffs(0, 80).addBox(-0.75F, -2.0F, -1.0F, 1.5F, 1.5F, 2.0F), PartPose.offsetAndRotation(0.0F, -12.0F, 6.0F, -1.5708F, -0.7854F, 1.5708F));

        back_leaf.addOrReplaceChild("back_leaf_r1", CubeListBuilder.create().texOffs(0, 80).addBox(-0.75F, -2.4F, -2.0F, 1.5F, 2.4F, 4.0F), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.2618F));

        back_leaf.addOrReplaceChild("back_leaf_r2", CubeListBuilder.create().texOffs(0, 80).addBox(-0.75F, -2.5F, -1.5F, 1.5F, 2.5F, 3.0F), PartPose.offsetAndRotation(0.5F, -2.9F, 0.0F, 0.0F, 0.0F, 0.5236F));

        PartDefinition back_leaf2 = head.addOrReplaceChild("back_leaf2", CubeListBuilder.create().texOffs(0, 80).addBox(-0.75F, -2.0F, -1.0F, 1.5F, 1.5F, 2.0F), PartPose.offsetAndRotation(1.0F, -10.0F, 7.0F, -1.98344F, -0.21427F, 2.92223F));

        back_leaf2.addOrReplaceChild("back_leaf2_r1", CubeListBuilder.create().texOffs(0, 80).addBox(-0.75F, -2.4F, -2.0F, 1.5F, 2.4F, 4.0F), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.2618F));

        back_leaf2.addOrReplaceChild("back_leaf2_r2", CubeListBuilder.create().texOffs(0, 80).addBox(-0.75F, -2.5F, -1.5F, 1.5F, 2.5F, 3.0F), PartPose.offsetAndRotation(0.5F, -2.9F, 0.0F, 0.0F, 0.0F, 0.5236F));

        PartDefinition back_leaf3 = head.addOrReplaceChild("back_leaf3", CubeListBuilder.create().texOffs(0, 80).addBox(-0.75F, -2.0F, -1.0F, 1.5F, 1.5F, 2.0F), PartPose.offsetAndRotation(-1.0F, -6.0F, 7.0F, -1.17707F, 0.24853F, -0.30183F));

        back_leaf3.addOrReplaceChild("back_leaf3_r1", CubeListBuilder.create().texOffs(0, 80).addBox(-0.75F, -2.4F, -2.0F, 1.5F, 2.4F, 4.0F), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.2618F));

        back_leaf3.addOrReplaceChild("back_leaf3_r2", CubeListBuilder.create().texOffs(0, 80).addBox(-0.75F, -2.5F, -1.5F, 1.5F, 2.5F, 3.0F), PartPose.offsetAndRotation(0.5F, -2.9F, 0.0F, 0.0F, 0.0F, 0.5236F));

        // The mouth pivots at z -5 on the head's front face. Its rings reach forward to z -10.8,
        // and a thin disc at z -2.3 to -2 closes the inside of the barrel.
        head.addOrReplaceChild("shooter_mouth", CubeListBuilder.create().texOffs(0, 40).addBox(-3.0F, -3.0F, -2.0F, 6.0F, 6.0F, 2.0F).texOffs(0, 40).addBox(-4.0F, -4.0F, -5.0F, 8.0F, 1.5F, 3.0F).texOffs(0, 40).addBox(-4.0F, 2.5F, -5.0F, 8.0F, 1.5F, 3.0F).texOffs(0, 40).addBox(-4.0F, -2.5F, -5.0F, 1.5F, 5.0F, 3.0F).texOffs(0, 40).addBox(2.5F, -2.5F, -5.0F, 1.5F, 5.0F, 3.0F).texOffs(0, 40).addBox(-4.5F, -5.0F, -5.8F, 9.0F, 1.0F, 1.8F).texOffs(0, 40).addBox(-4.5F, 3.5F, -5.8F, 9.0F, 1.0F, 1.8F).texOffs(0, 40).addBox(-4.5F, -4.0F, -5.8F, 1.0F, 7.5F, 1.8F).texOffs(0, 40).addBox(3.5F, -4.0F, -5.8F, 1.0F, 7.5F, 1.8F).texOffs(40, 40).addBox(-2.5F, -2.5F, -2.3F, 5.0F, 5.0F, 0.3F), PartPose.offset(0.0F, -4.0F, -5.0F));

        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Resetting first is required because keyframe application offsets poses on top of
        // whatever is already there.
        this.root().getAllParts().forEach(ModelPart::resetPose);
        // animate advances the state's clock with ageInTicks at speed 1 and applies the clip only
        // if that state has been started, so stopped states leave the pose untouched.
        this.animate(entity.idleAnimationState, RepetidoraAnimations.IDLE, ageInTicks, 1f);
        this.animate(entity.attackAnimationState, RepetidoraAnimations.ATTACK, ageInTicks, 1f);
        // The clips are applied in order onto one reset pose, so states running together combine
        // rather than replace each other.
        this.animate(entity.deathAnimationState, RepetidoraAnimations.DIED, ageInTicks, 1f);
    }

    @Override
    public ModelPart root() {
        return root;
    }
}
