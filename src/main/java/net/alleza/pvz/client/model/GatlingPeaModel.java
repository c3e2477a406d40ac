/*
 * Builds and animates the model for the gatling pea entity. createBodyLayer defines a part tree:
 * base leaves, and a stem carrying a head, which in turn carries a helmet and a barrel cluster.
 * All of it is laid out on a 128x128 texture. The constructor then finds the baked parts using the
 * same string names and nesting. On each frame, setupAnim puts every part back to its defined pose
 * and then applies three keyframe animations, each driven by one of the entity's animation states.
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
import net.alleza.pvz.client.animation.GatlingPeaAnimations;
import net.alleza.pvz.entity.pvz1.GatlingPeaEntity;

public class GatlingPeaModel<T extends GatlingPeaEntity> extends HierarchicalModel<T> {
	/**
	 * Names the layer "pvz:gatling_pea" with the layer name "main". The mesh from createBodyLayer
	 * has to be registered under this same key so that the constructor receives a root with the
	 * expected children.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			ResourceLocation.fromNamespaceAndPath("pvz", "gatling_pea"), "main");
	private final ModelPart root;
	private final ModelPart baseLeaves;
	private final ModelPart stem;
	private final ModelPart head;
	private final ModelPart helmet;
	private final ModelPart gatlingBarrels;

	/**
	 * Each lookup follows the nesting built in createBodyLayer: head is found under stem, and
	 * helmet and gatling_barrels under head. If a name or parent differs from the definition, the
	 * lookup fails when the model is constructed.
	 */
	public GatlingPeaModel(ModelPart root) {
		this.root = root;
		this.baseLeaves = root.getChild("base_leaves");
		this.stem = root.getChild("stem");
		this.head = stem.getChild("head");
		this.helmet = this.head.getChild("helmet");
		this.gatlingBarrels = this.head.getChild("gatling_barrels");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// The pivot sits at y=23, one unit above the model's ground level of 24. The 45-degree yaw
		// turns the whole leaf group diagonal to the facing direction.
		PartDefinition base_leaves = partdefinition.addOrReplaceChild("base_leaves", CubeListBuilder.create(),
		        PartPose.offsetAndRotation(0.0F, 23.0F, 0.0F, 0.0F, (float) Math.toRadians(45.0), 0.0F));

		// r1 and r2 mirror each other. Their boxes extend +8 and -8 along x from pivots at x=1 and
		// x=-1, and the -15 and +15 degree roll makes both leaves droop outward. r3 and r4 use
		// compound rotations that swing the same slab toward -z and +z.
		base_leaves.addOrReplaceChild("base_leaves_r1", CubeListBuilder.create().texOffs(0, 32).addBox(0.0F, -0.5F, -3.0F, 8.0F, 1.0F, 6.0F),
		        PartPose.offsetAndRotation(1.0F, -0.5F, 0.0F, 0.0F, 0.0F, (float) Math.toRadians(-15.0)));

		base_leaves.addOrReplaceChild("base_leaves_r2", CubeListBuilder.create().texOffs(0, 32).addBox(-8.0F, -0.5F, -3.0F, 8.0F, 1.0F, 6.0F),
		        PartPose.offsetAndRotation(-1.0F, -0.5F, 0.0F, 0.0F, 0.0F, (float) Math.toRadians(15.0)));

		base_leaves.addOrReplaceChild("base_leaves_r3", CubeListBuilder.create().texOffs(0, 32).addBox(0.0F, -0.5F, -3.0F, 8.0F, 1.0F, 6.0F),
		        PartPose.offsetAndRotation(0.0F, -0.5F, -1.0F, (float) Math.toRadians(-80.42476), (float) Math.toRadians(74.79781), (float) Math.toRadians(-80.75394)));

		base_leaves.addOrReplaceChild("base_leaves_r4", CubeListBuilder.create().texOffs(0, 32).addBox(-8.0F, -0.5F, -3.0F, 8.0F, 1.0F, 6.0F),
		        PartPose.offsetAndRotation(0.0F, -0.5F, 1.0F, (float) Math.toRadians(80.42476), (float) Math.toRadians(74.79781), (float) Math.toRadians(80.75394)));

		// The stem pivot is at y=18. Its box grows 5.5 units downward to y=23.5, so it overlaps
		// the leaf pivot at 23. stem_r1 continues 4.5 units upward with an 8-degree forward lean.
		PartDefinition stem = partdefinition.addOrReplaceChild("stem", CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 5.5F, 3.0F),
		        PartPose.offset(0.0F, 18.0F, 0.0F));

		stem.addOrReplaceChild("stem_r1", CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, -4.5F, -1.5F, 3.0F, 4.5F, 3.0F),
		        PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, (float) Math.toRadians(8.0), 0.0F, 0.0F));

		// With the head offset of -9.5 from the stem, the head's centre lands at y=8.5 in model
		// space. The 12x10x10 core spans z -5 to 5. The snout box runs from z=-5 out to -10. It is
		// framed at z=-11 by four thin bars and capped by a 0.2-thick face at -10.1.
		PartDefinition head = stem.addOrReplaceChild("head", CubeListBuilder.create()
		    .texOffs(0, 0).addBox(-6.0F, -5.0F, -5.0F, 12.0F, 10.0F, 10.0F)
		    .texOffs(0, 0).addBox(-5.0F, -6.0F, -4.0F, 10.0F, 1.0F, 8.0F)
		    .texOffs(0, 0).addBox(-5.0F, 5.0F, -4.0F, 10.0F, 1.0F, 8.0F)
		    .texOffs(0, 0).addBox(-3.5F, -3.5F, -10.0F, 7.0F, 7.0F, 5.0F)
		    .texOffs(0, 0).addBox(-4.0F, -4.0F, -11.0F, 8.0F, 1.25F, 1.5F)
		    .texOffs(0, 0).addBox(-4.0F, 2.75F, -11.0F, 8.0F, 1.25F, 1.5F)
		    .texOffs(0, 0).addBox(2.75F, -2.75F, -11.0F, 1.25F, 5.5F, 1.5F)
		    .texOffs(0, 0).addBox(-4.0F, -2.75F, -11.0F, 1.25F, 5.5F, 1.5F)
		    .texOffs(0, 64).addBox(-2.75F, -2.75F, -10.1F, 5.5F, 5.5F, 0.2F)
		    .texOffs(64, 64).addBox(-5.75F, -3.2F, -5.2F, 1.5F, 2.2F, 0.2F)
		    .texOffs(64, 64).addBox(4.25F, -3.2F, -5.2F, 1.5F, 2.2F, 0.2F)
		    .texOffs(0, 64).addBox(-5.6F, -2.5F, -5.35F, 0.8F, 1.2F, 0.15F)
		    .texOffs(0, 64).addBox(4.8F, -2.5F, -5.35F, 0.8F, 1.2F, 0.15F)
		    .texOffs(0, 32).addBox(-5.75F, 0.6F, -5.15F, 1.5F, 0.7F, 0.2F)
		    .texOffs(0, 32).addBox(4.25F, 0.6F, -5.15F, 1.5F, 0.7F, 0.2F)
		    .texOffs(0, 32).addBox(-5.75F, 2.0F, -5.15F, 1.5F, 0.7F, 0.2F)
		    .texOffs(0, 32).addBox(4.25F, 2.0F, -5.15F, 1.5F, 0.7F, 0.2F),
		    PartPose.offset(0.0F, -9.5F, 0.0F));

		head.addOrReplaceChild("head_r1", CubeListBuilder.create().texOffs(0, 64).addBox(-1.2F, -0.35F, 0.0F, 2.75F, 0.95F, 0.5F),
		        PartPose.offsetAndRotation(-5.2F, -3.95F, -5.4F, 0.0F, 0.0F, (float) Math.toRadians(36.0)));

		head.addOrReplaceChild("head_r2", CubeListBuilder.create().texOffs(0, 64).addBox(-1.55F, -0.35F, 0.0F, 2.75F, 0.95F, 0.5F),
		        PartPose.offsetAndRotation(5.2F, -3.95F, -5.4F, 0.0F, 0.0F, (float) Math.toRadians(-36.0)));

		// The helmet pivot is 4.5 above the head's centre. The 15-wide brim overhangs the 12-wide
		// head by 1.5 on each side.
		head.addOrReplaceChild("helmet", CubeListBuilder.create()
		    .texOffs(64, 0).addBox(-7.5F, -2.5F, -6.0F, 15.0F, 2.5F, 13.0F)
		    .texOffs(64, 0).addBox(-6.5F, -4.0F, -5.0F, 13.0F, 1.5F, 11.0F)
		    .texOffs(64, 0).addBox(-5.0F, -4.8F, -3.5F, 10.0F, 0.8F, 8.0F)
		    .texOffs(64, 0).addBox(-7.0F, -0.2F, -6.5F, 14.0F, 1.0F, 1.0F)
		    .texOffs(64, 0).addBox(-7.5F, 0.0F, 5.0F, 15.0F, 6.0F, 2.5F)
		    .texOffs(64, 0).addBox(6.0F, 0.0F, -3.0F, 1.5F, 5.5F, 8.0F)
		    .texOffs(64, 0).addBox(-7.5F, 0.0F, -3.0F, 1.5F, 5.5F, 8.0F)
		    .texOffs(0, 64).addBox(-6.7F, 10.2F, -2.0F, 13.4F, 1.1F, 2.0F)
		    .texOffs(0, 64).addBox(-6.7F, 5.3F, -2.0F, 0.7F, 5.0F, 2.0F)
		    .texOffs(0, 64).addBox(6.0F, 5.3F, -2.0F, 0.7F, 5.0F, 2.0F)
		    .texOffs(64, 32).addBox(-7.1F, 7.3F, -1.5F, 0.4F, 1.4F, 1.0F)
		    .texOffs(64, 32).addBox(6.7F, 7.3F, -1.5F, 0.4F, 1.4F, 1.0F)
		    .texOffs(64, 32).addBox(-7.8F, 2.0F, 0.0F, 0.3F, 1.0F, 1.0F)
		    .texOffs(64, 32).addBox(7.5F, 2.0F, 0.0F, 0.3F, 1.0F, 1.0F),
		    PartPose.offset(0.0F, -4.5F, 0.0F));

		// The pivot sits at z=-10, the front of the snout. The four 2.4-unit barrels form a 2x2
		// grid around it with a 0.3 gap, because each box starts 0.15 from the centre. Any
		// rotation on this part therefore turns the cluster about its middle.
		head.addOrReplaceChild("gatling_barrels", CubeListBuilder.create()
		    .texOffs(64, 32).addBox(0.15F, -2.55F, -1.0F, 2.4F, 2.4F, 1.0F)
		    .texOffs(64, 32).addBox(-2.55F, -2.55F, -1.0F, 2.4F, 2.4F, 1.0F)
		    .texOffs(64, 32).addBox(0.15F, 0.15F, -1.0F, 2.4F, 2.4F, 1.0F)
		    .texOffs(64, 32).addBox(-2.55F, 0.15F, -1.0F, 2.4F, 2.4F, 1.0F)
		    .texOffs(0, 64).addBox(0.75F, -1.95F, -1.05F, 1.2F, 1.2F, 0.1F)
		    .texOffs(0, 64).addBox(-1.95F, -1.95F, -1.05F, 1.2F, 1.2F, 0.1F)
		    .texOffs(0, 64).addBox(0.75F, 0.75F, -1.05F, 1.2F, 1.2F, 0.1F)
		    .texOffs(0, 64).addBox(-1.95F, 0.75F, -1.05F, 1.2F, 1.2F, 0.1F),
		    PartPose.offset(0.0F, 0.0F, -10.0F));

		// This size must match the texture file, since offsets such as 64,64 assume a 128x128
		// sheet.
		return LayerDefinition.create(meshdefinition, 128, 128);
	}

	@Override
	public ModelPart root() {
		return root;
	}

	@Override
	public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Keyframe application adds onto each part's current pose. Without this reset, the offsets
		// from earlier frames would accumulate.
		this.root().getAllParts().forEach(ModelPart::resetPose);

		// All three animations run at speed 1 against the same tick time. If two states run
		// together, the later call's offsets add onto the earlier one's.
		this.animate(entity.idleAnimationState, GatlingPeaAnimations.IDLE, ageInTicks, 1f);
		this.animate(entity.attackAnimationState, GatlingPeaAnimations.ATTACK, ageInTicks, 1f);
		this.animate(entity.deathAnimationState, GatlingPeaAnimations.DEAD, ageInTicks, 1f);
	}
}
