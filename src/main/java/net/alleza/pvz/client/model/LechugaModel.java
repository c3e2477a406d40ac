/*
 * Builds a cuboid part tree for a lettuce-like mob and drives it with keyframe animations each
 * frame. createBodyLayer describes the tree: an empty body pivot carries a base with a tongue and
 * a head with cap and leaf parts. The layer that LAYER_LOCATION registers is baked into the
 * ModelPart given to the constructor. setupAnim restores every part to its baked pose and then
 * applies the idle, attack and death animations from the entity's animation states.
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
import net.alleza.pvz.client.animation.LechugaAnimations;
import net.alleza.pvz.entity.pvz3.LechugaEntity;

public class LechugaModel<T extends LechugaEntity> extends HierarchicalModel<T> {

	/**
	 * Key that pairs this model's root part with the layer definition, under namespace pvz and
	 * layer "main".
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			ResourceLocation.fromNamespaceAndPath("pvz", "lechuga"), "main");
	private final ModelPart root;

	public LechugaModel(ModelPart root) {
		this.root = root;
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// Empty pivot at y=24, the floor level of entity model space (y grows downward). Base and
		// head hang from it, so moving or rotating body moves both.
		PartDefinition Body = partdefinition.addOrReplaceChild("body", CubeListBuilder.create(),
				PartPose.offset(0.0F, 24.0F, 0.0F));

		// Base pivot is 4 above body, so its box runs from y 16 to 24 in model space and rests on
		// the floor.
		PartDefinition BodyBase = Body.addOrReplaceChild("base", CubeListBuilder.create().texOffs(0, 0)
				.addBox(-5.0F, -4.0F, -5.0F, 10.0F, 8.0F, 10.0F), PartPose.offset(0.0F, -4.0F, 0.0F));

		// Sits on the base's front face (z=-5) and reaches one pixel further forward (box z -1 to
		// 0).
		PartDefinition BodyTongue = BodyBase.addOrReplaceChild("tongue", CubeListBuilder.create().texOffs(40, 0)
				.addBox(-1.5F, -0.5F, -1.0F, 2.0F, 1.0F, 1.0F), PartPose.offset(0.0F, 2.5F, -5.0F));

		// Head pivot sits at y=16, so its main 16×14×16 box spans y 4 to 18 and overlaps the base
		// by 2. The five 4×2×3 tufts on top reuse the same texture region at (96,26).
		PartDefinition Head = Body.addOrReplaceChild("head",
				CubeListBuilder.create().texOffs(0, 18)
						.addBox(-8.0F, -12.0F, -8.0F, 16.0F, 14.0F, 16.0F).texOffs(64, 12)
						.addBox(-7.0F, -13.5F, -6.0F, 14.0F, 2.0F, 12.0F).texOffs(96, 26)
						.addBox(-8.0F, -14.5F, 1.0F, 4.0F, 2.0F, 3.0F).texOffs(96, 26)
						.addBox(-3.5F, -15.0F, 3.0F, 4.0F, 2.0F, 3.0F).texOffs(96, 26)
						.addBox(1.0F, -15.0F, 2.5F, 4.0F, 2.0F, 3.0F).texOffs(96, 26)
						.addBox(4.5F, -14.5F, -1.0F, 4.0F, 2.0F, 3.0F).texOffs(96, 26)
						.addBox(-6.0F, -14.5F, -5.0F, 4.0F, 2.0F, 3.0F),
				PartPose.offset(0.0F, -8.0F, 0.0F));

		// Rotations are in radians. -0.13963 tilts the cap about 8 degrees around X.
		PartDefinition FrontCap = Head.addOrReplaceChild("front_cap", CubeListBuilder.create().texOffs(0, 61)
				.addBox(-7.0F, 0.0F, -1.0F, 14.0F, 6.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -12.0F, -9.0F,
						-0.13963F, 0.0F, 0.0F));

		PartDefinition FrontLeafL = Head.addOrReplaceChild("front_leaf_l", CubeListBuilder.create().texOffs(64, 0)
				.addBox(-4.5F, 0.0F, -1.0F, 9.0F, 10.0F, 2.0F).texOffs(96, 32).addBox(-4.5F, 9.5F, -1.1F, 3.0F, 3.0F, 1.0F),
				PartPose.offsetAndRotation(-4.5F, -8.0F, -8.5F, -0.08727F, 0.0F, -0.06981F));

		// mirror(true) flips the texture of both boxes added after it, so the right leaf can reuse
		// the left leaf's texture at (64,0).
		PartDefinition FrontLeafR = Head.addOrReplaceChild("front_leaf_r",
				CubeListBuilder.create().mirror(true).texOffs(64, 0).addBox(-4.5F, 1.0F, -1.0F, 9.0F, 10.0F, 2.0F)
						.texOffs(96, 32).addBox(1.5F, 10.5F, -1.1F, 3.0F, 3.0F, 1.0F),
				PartPose.offsetAndRotation(4.5F, -8.0F, -8.5F, -0.08727F, 0.0F, 0.08727F));

		PartDefinition SideLeafL = Head.addOrReplaceChild("side_leaf_l", CubeListBuilder.create().texOffs(64, 26)
				.addBox(-1.0F, 0.0F, -7.0F, 2.0F, 11.0F, 14.0F), PartPose.offsetAndRotation(-8.5F, -9.0F, 0.0F, 0.0F,
						0.0F, -0.13963F));

		PartDefinition SideLeafR = Head.addOrReplaceChild("side_leaf_r", CubeListBuilder.create().mirror(true).texOffs(64, 26)
				.addBox(-1.0F, 0.0F, -7.0F, 2.0F, 11.0F, 14.0F), PartPose.offsetAndRotation(8.5F, -9.0F, 0.0F, 0.0F,
				0.0F, 0.13963F));

		PartDefinition BackLeaf = Head.addOrReplaceChild("back_leaf",
				CubeListBuilder.create().texOffs(0, 48).addBox(-8.0F, 0.0F, -1.0F, 16.0F, 11.0F, 2.0F),
				PartPose.offsetAndRotation(0.0F, -9.0F, 8.5F, 0.10472F, 0.0F, 0.0F));

		// Every texOffs above must fit this 128×128 texture.
		return LayerDefinition.create(meshdefinition, 128, 128);
	}

	@Override
	public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
			float headPitch){
		// Keyframe animation adds offsets to the current pose. Without this reset, the offsets
		// would pile up from frame to frame.
		this.root().getAllParts().forEach(ModelPart::resetPose);
		this.animate(entity.idleAnimationState, LechugaAnimations.IDLE, ageInTicks, 1f);
		// Speed 2 plays the attack at double rate: 10 ticks of ageInTicks advance 1 second of
		// animation. It is added on top of any idle offsets applied just before it.
		this.animate(entity.attackAnimationState, LechugaAnimations.ATTACK, ageInTicks, 2f);
		this.animate(entity.deathAnimationState, LechugaAnimations.DIED, ageInTicks, 1f);
	}

	@Override
	public ModelPart root() {
		return root;
	}
}
