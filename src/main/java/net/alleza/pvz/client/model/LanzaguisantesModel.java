/*
 * Builds and animates the client model for LanzaguisantesEntity, with nearly the same leaf base,
 * stem, head and shooter mouth as HielaguisantesModel, but with a small curled leaf at the top
 * back of the head in place of a spike crest. createBodyLayer returns the part tree with a 128 by
 * 128 texture, and the constructor keeps the baked tree. Each frame, setupAnim poses that tree
 * from the entity's three animation states.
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
import net.alleza.pvz.client.animation.LanzaguisantesAnimations;
import net.alleza.pvz.entity.pvz1.LanzaguisantesEntity;

public class LanzaguisantesModel<T extends LanzaguisantesEntity> extends HierarchicalModel<T> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "lanzaguisantes"), "main");
	/**
	 * Baked root returned by root(); the animation clips in setupAnim resolve their parts by name
	 * within it.
	 */
	private final ModelPart root;

	public LanzaguisantesModel(ModelPart root) {
		this.root = root;
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// The base and stem repeat the leaf and stem layout of HielaguisantesModel, angles
		// included: a 45 degree Y turn for the leaf group and 12.5 degree bends in the stem.
		PartDefinition base_leaves = partdefinition.addOrReplaceChild("base_leaves", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 24.0F, 0.0F, 0.0F, 0.7854F, 0.0F));

		base_leaves.addOrReplaceChild("base_leaves_r1", CubeListBuilder.create().texOffs(0, 80).addBox(-5.0F, -1.0F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.17453F));

		base_leaves.addOrReplaceChild("base_leaves_r2", CubeListBuilder.create().texOffs(0, 80).addBox(-4.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-5.0F, -1.6F, 0.0F, 0.0F, 0.0F, -0.3927F));

		base_leaves.addOrReplaceChild("base_leaves_r3", CubeListBuilder.create().texOffs(0, 80).addBox(0.0F, -1.0F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.17453F));

		base_leaves.addOrReplaceChild("base_leaves_r4", CubeListBuilder.create().texOffs(0, 80).addBox(0.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(5.0F, -1.6F, 0.0F, 0.0F, 0.0F, 0.34907F));

		base_leaves.addOrReplaceChild("base_leaves_r5", CubeListBuilder.create().texOffs(0, 80).addBox(-2.0F, -1.0F, -6.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.08727F, 0.0F, 0.0F));

		base_leaves.addOrReplaceChild("base_leaves_r6", CubeListBuilder.create().texOffs(0, 80).addBox(-1.5F, -0.5F, -2.5F, 3.0F, 1.0F, 2.5F), PartPose.offsetAndRotation(0.0F, 0.1F, -6.3F, -0.3927F, 0.0F, 0.0F));

		base_leaves.addOrReplaceChild("base_leaves_r7", CubeListBuilder.create().texOffs(0, 80).addBox(-2.0F, -1.0F, 1.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.08727F, 0.0F, 0.0F));

		base_leaves.addOrReplaceChild("base_leaves_r8", CubeListBuilder.create().texOffs(0, 80).addBox(-1.5F, -0.5F, 0.0F, 3.0F, 1.0F, 2.5F), PartPose.offsetAndRotation(0.0F, 0.1F, 6.3F, 0.3927F, 0.0F, 0.0F));

		PartDefinition stem = partdefinition.addOrReplaceChild("stem", CubeListBuilder.create().texOffs(0, 60).addBox(-1.5F, -3.0F, -1.5F, 3.0F, 3.0F, 3.0F), PartPose.offset(0.0F, 23.0F, 0.0F));

		stem.addOrReplaceChild("stem_r1", CubeListBuilder.create().texOffs(0, 60).addBox(-1.25F, -8.0F, -2.0F, 2.5F, 4.0F, 2.5F), PartPose.offsetAndRotation(0.0F, 2.0F, 0.0F, -0.21817F, 0.0F, 0.0F));

		stem.addOrReplaceChild("stem_r2", CubeListBuilder.create().texOffs(0, 60).addBox(-1.25F, -10.0F, -2.5F, 2.5F, 3.0F, 2.5F), PartPose.offsetAndRotation(0.0F, 1.0F, 4.0F, 0.21817F, 0.0F, 0.0F));

		// Head pivot lands at y 14 in model space (the stem's 23 minus 9) and one unit forward in
		// Z; its 12-unit cube runs from y -12 at the top down to 0.
		PartDefinition head = stem.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-6.0F, -12.0F, -5.0F, 12.0F, 12.0F, 12.0F)
				.texOffs(0, 0).addBox(-5.0F, -13.0F, -4.0F, 10.0F, 1.0F, 10.0F)
				.texOffs(0, 0).addBox(-5.0F, 0.0F, -4.0F, 10.0F, 1.0F, 10.0F)
				.texOffs(0, 0).addBox(-7.0F, -11.0F, -4.0F, 1.0F, 10.0F, 10.0F)
				.texOffs(0, 0).addBox(6.0F, -11.0F, -4.0F, 1.0F, 10.0F, 10.0F)
				.texOffs(0, 0).addBox(-5.0F, -11.0F, 7.0F, 10.0F, 10.0F, 1.0F)
				.texOffs(40, 0).addBox(-3.5F, -12.0F, -5.3F, 2.0F, 2.5F, 0.3F)
				.texOffs(40, 0).addBox(1.5F, -12.0F, -5.3F, 2.0F, 2.5F, 0.3F)
				.texOffs(40, 8).addBox(-3.0F, -11.8F, -5.5F, 0.8F, 0.8F, 0.2F)
				.texOffs(40, 8).addBox(2.0F, -11.8F, -5.5F, 0.8F, 0.8F, 0.2F), PartPose.offset(0.0F, -9.0F, -1.0F));

		// Leaf pivot sits on the head's top face (y -12), one unit in front of the back face at z
		// 7; the rotations of -90, -45 and +90 degrees (1.5708 and 0.7854 rad) about X, Y and Z
		// set the direction its segments stack in.
		PartDefinition back_leaf = head.addOrReplaceChild("back_leaf", CubeListBuilder.create().texOffs(0, 80).addBox(-0.75F, -2.0F, -1.0F, 1.5F, 1.5F, 2.0F), PartPose.offsetAndRotation(0.0F, -12.0F, 6.0F, -1.5708F, -0.7854F, 1.5708F));

		// Each segment sits further along the leaf's own -Y: r1 pivots 2 out at 15 degrees (0.2618
		// rad), and r2 pivots 2.9 out and 0.5 across at 30 degrees (0.5236 rad), so the bends
		// compound into a curl.
		back_leaf.addOrReplaceChild("back_leaf_r1", CubeListBuilder.create().texOffs(0, 80).addBox(-0.75F, -2.4F, -2.0F, 1.5F, 2.4F, 4.0F), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.2618F));

		back_leaf.addOrReplaceChild("back_leaf_r2", CubeListBuilder.create().texOffs(0, 80).addBox(-0.75F, -2.5F, -1.5F, 1.5F, 2.5F, 3.0F), PartPose.offsetAndRotation(0.5F, -2.9F, 0.0F, 0.0F, 0.0F, 0.5236F));

		// Matches the HielaguisantesModel mouth except for the last box, a 5 by 5 face plate from
		// texture region (40, 40) starting at -2.5. That keeps it centred on the mouth axis, 0.3
		// ahead of the back plate at z -2.
		head.addOrReplaceChild("shooter_mouth", CubeListBuilder.create().texOffs(0, 40).addBox(-3.0F, -3.0F, -2.0F, 6.0F, 6.0F, 2.0F)
				.texOffs(0, 40).addBox(-4.0F, -4.0F, -5.0F, 8.0F, 1.5F, 3.0F)
				.texOffs(0, 40).addBox(-4.0F, 2.5F, -5.0F, 8.0F, 1.5F, 3.0F)
				.texOffs(0, 40).addBox(-4.0F, -2.5F, -5.0F, 1.5F, 5.0F, 3.0F)
				.texOffs(0, 40).addBox(2.5F, -2.5F, -5.0F, 1.5F, 5.0F, 3.0F)
				.texOffs(0, 40).addBox(-4.5F, -5.0F, -5.8F, 9.0F, 1.0F, 1.8F)
				.texOffs(0, 40).addBox(-4.5F, 3.5F, -5.8F, 9.0F, 1.0F, 1.8F)
				.texOffs(0, 40).addBox(-4.5F, -4.0F, -5.8F, 1.0F, 7.5F, 1.8F)
				.texOffs(0, 40).addBox(3.5F, -4.0F, -5.8F, 1.0F, 7.5F, 1.8F)
				.texOffs(40, 40).addBox(-2.5F, -2.5F, -2.3F, 5.0F, 5.0F, 0.3F), PartPose.offset(0.0F, -4.0F, -5.0F));

		// texOffs values such as (0, 80) for the leaves index into a texture of this size, so they
		// must stay inside 128 by 128.
		return LayerDefinition.create(meshdefinition, 128, 128);
	}
	/**
	 * Poses must be reset before animating because keyframes are added to whatever pose the parts
	 * already hold; skipping the reset would let each frame's offsets build on the last.
	 */
	@Override
	public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		this.root().getAllParts().forEach(ModelPart::resetPose);


		// Idle, attack and death run in this order at speed 1, each only while its AnimationState
		// is started, and any clips started together sum their offsets.
		this.animate(entity.idleAnimationState, LanzaguisantesAnimations.IDLE, ageInTicks, 1f);
		this.animate(entity.attackAnimationState, LanzaguisantesAnimations.ATTACK, ageInTicks, 1f);
		this.animate(entity.deathAnimationState, LanzaguisantesAnimations.DIED, ageInTicks, 1f);

	}

	@Override
	public ModelPart root() {
		return root;
	}
}
