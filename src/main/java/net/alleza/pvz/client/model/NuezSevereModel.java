/*
 * Builds and animates the three-dimensional model for a severe-state nut entity, using Minecraft's
 * hierarchical model system. createBodyLayer describes a tree of textured boxes under a single
 * nut_body part: two mirrored halves, each carrying rotated detail pieces and an eye. The game
 * bakes that definition into the ModelPart passed to the constructor. Each frame, setupAnim resets
 * every part and then layers keyframe animations selected by the entity's animation states. The
 * animations address parts through the names given here.
 */
package net.alleza.pvz.client.model;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.alleza.pvz.client.animation.NuezAnimations;
import net.alleza.pvz.entity.pvz1.NuezEntity;

/**
 * The bound T extends NuezEntity so that setupAnim can read the entity's four AnimationState
 * fields directly without a cast.
 */
public class NuezSevereModel<T extends NuezEntity> extends HierarchicalModel<T> {
	/**
	 * Registry key for this model's layer, in the "pvz" namespace with path "nuez_severe" and
	 * layer "main"; the layer built by createBodyLayer is registered under this key, and the baked
	 * part comes back through it.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "nuez_severe"), "main");
	/**
	 * Baked root of the tree from createBodyLayer; root() returns it, and HierarchicalModel
	 * renders and animates through it.
	 */
	private final ModelPart root;
	public NuezSevereModel(ModelPart root) {
		this.root = root;
	}
	/**
	 * Called once when layers are registered, not per frame; returning a fresh MeshDefinition each
	 * time keeps callers from sharing mutable definitions.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// Empty pivot part that the whole body hangs from. Minecraft entity models put the ground
		// at y=24, and the lowest boxes of each half span y -1..0 under a half offset of -1, so
		// their bottom lands at 25-1-0 = 24 and the nut rests on the floor.
		PartDefinition nut_body = partdefinition.addOrReplaceChild("nut_body", CubeListBuilder.create(), PartPose.offset(0.0F, 25.0F, 0.0F));

		// Left half: its boxes start at x=-4.5 inside a part offset to x=+4.5, so they begin at
		// nut_body's x=0 and meet the right half there. The stacked boxes narrow toward top and
		// bottom to round the silhouette; the thin boxes sharing texOffs(54, 40) and (0, 0) sample
		// the same texture regions.
		PartDefinition left_half = nut_body.addOrReplaceChild("left_half", CubeListBuilder.create().texOffs(64, 0).addBox(-4.5F, -1.0F, -4.5F, 4.5F, 1.0F, 9.0F, new CubeDeformation(0.0F))
				.texOffs(91, 0).addBox(-4.5F, -2.5F, -5.5F, 5.5F, 1.5F, 11.0F, new CubeDeformation(0.0F))
				.texOffs(124, 0).addBox(-4.5F, -4.5F, -6.5F, 6.5F, 2.0F, 13.0F, new CubeDeformation(0.0F))
				.texOffs(163, 0).addBox(-4.5F, -7.5F, -3.0F, 7.0F, 3.0F, 10.0F, new CubeDeformation(0.0F))
				.texOffs(197, 0).addBox(-4.5F, -5.1F, -7.0F, 7.0F, 0.6F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(219, 0).addBox(-4.5F, -7.5F, -7.0F, 7.0F, 0.4F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(241, 0).addBox(-4.5F, -5.7F, -7.0F, 3.2F, 0.6F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(0, 0).addBox(1.9F, -5.7F, -7.0F, 0.6F, 0.6F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(64, 15).addBox(-4.5F, -6.7F, -7.0F, 2.6F, 1.0F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(0, 0).addBox(1.9F, -6.7F, -7.0F, 0.6F, 1.0F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(78, 15).addBox(-4.5F, -7.1F, -7.0F, 3.2F, 0.4F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(0, 0).addBox(1.9F, -7.1F, -7.0F, 0.6F, 0.4F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(54, 40).addBox(-1.9F, -7.1F, -3.18F, 3.8F, 2.0F, 0.18F, new CubeDeformation(0.0F))
				.texOffs(54, 40).addBox(-1.9F, -7.08F, -6.9F, 3.8F, 0.22F, 3.8F, new CubeDeformation(0.0F))
				.texOffs(54, 40).addBox(-1.9F, -7.1F, -6.9F, 0.22F, 2.0F, 3.8F, new CubeDeformation(0.0F))
				.texOffs(54, 40).addBox(-1.9F, -5.32F, -6.9F, 3.8F, 0.22F, 3.8F, new CubeDeformation(0.0F))
				.texOffs(93, 15).addBox(-4.5F, -13.5F, -7.5F, 7.5F, 6.0F, 15.0F, new CubeDeformation(0.0F))
				.texOffs(138, 15).addBox(-4.5F, -16.5F, -7.0F, 3.0F, 3.0F, 14.0F, new CubeDeformation(0.0F))
				.texOffs(0, 0).addBox(-1.5F, -14.1F, -7.0F, 4.0F, 0.6F, 14.0F, new CubeDeformation(0.0F))
				.texOffs(0, 0).addBox(-1.5F, -16.5F, -7.0F, 4.0F, 0.5F, 14.0F, new CubeDeformation(0.0F))
				.texOffs(0, 0).addBox(-1.5F, -16.0F, -7.0F, 4.0F, 1.9F, 2.4F, new CubeDeformation(0.0F))
				.texOffs(0, 0).addBox(-1.5F, -16.0F, -1.4F, 4.0F, 1.9F, 8.4F, new CubeDeformation(0.0F))
				.texOffs(54, 40).addBox(-1.68F, -16.0F, -4.6F, 0.18F, 1.9F, 3.2F, new CubeDeformation(0.0F))
				.texOffs(54, 40).addBox(-1.45F, -16.0F, -4.6F, 3.8F, 1.9F, 0.18F, new CubeDeformation(0.0F))
				.texOffs(54, 40).addBox(-1.45F, -16.0F, -4.6F, 3.8F, 0.18F, 3.2F, new CubeDeformation(0.0F))
				.texOffs(172, 15).addBox(-4.5F, -18.5F, -6.5F, 6.5F, 2.0F, 13.0F, new CubeDeformation(0.0F))
				.texOffs(211, 15).addBox(-4.5F, -20.0F, -5.5F, 5.5F, 1.5F, 11.0F, new CubeDeformation(0.0F))
				.texOffs(64, 36).addBox(-4.5F, -21.0F, -4.5F, 4.5F, 1.0F, 9.0F, new CubeDeformation(0.0F))
				.texOffs(91, 36).addBox(-4.5F, -22.0F, -3.0F, 3.0F, 1.0F, 6.0F, new CubeDeformation(0.0F))
				.texOffs(93, 52).addBox(-4.5F, -22.3F, -0.5F, 1.5F, 0.4F, 1.0F, new CubeDeformation(0.0F))
				.texOffs(0, 48).addBox(2.9F, -13.0F, -3.0F, 0.4F, 5.0F, 6.0F, new CubeDeformation(0.0F))
				.texOffs(105, 52).addBox(-4.5F, -9.26F, -7.78F, 1.1F, 0.34F, 0.35F, new CubeDeformation(0.0F)), PartPose.offset(4.5F, -1.0F, 0.0F));

		// The "_r" children exist only to tilt single small boxes. A pivot offset of -4.5 cancels
		// the half's +4.5, which puts the rotation centre on nut_body's x=0. A z-rotation of
		// 0.31416 rad is 18 degrees.
		left_half.addOrReplaceChild("left_half_r1", CubeListBuilder.create().texOffs(40, 52).addBox(2.32F, -6.88F, -7.16F, 0.58F, 0.46F, 0.18F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.31416F));

		left_half.addOrReplaceChild("left_half_r2", CubeListBuilder.create().texOffs(40, 52).addBox(6.08F, -5.46F, -7.16F, 0.64F, 0.52F, 0.18F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.22689F));

		left_half.addOrReplaceChild("left_half_r3", CubeListBuilder.create().texOffs(40, 52).addBox(3.95F, -7.36F, -7.16F, 0.84F, 0.36F, 0.18F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.12217F));

		// This child rotates about x instead (0.27925 rad, 16 degrees), and its pivot sits at
		// nut_body x = 4.5-5.6 = -1.1, y = -1-1 = -2, z = 5.
		left_half.addOrReplaceChild("left_half_r4", CubeListBuilder.create().texOffs(40, 52).addBox(7.08F, -16.24F, -4.85F, 0.18F, 0.46F, 0.72F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-5.6F, -1.0F, 5.0F, 0.27925F, 0.0F, 0.0F));

		left_half.addOrReplaceChild("left_half_r5", CubeListBuilder.create().texOffs(40, 52).addBox(7.08F, -14.5F, -1.15F, 0.18F, 0.52F, 0.62F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, -0.20944F, 0.0F, 0.0F));

		// The offset (-6.5, -2, 1) puts the pivot at nut_body x=-2.0. The right half's first
		// rotated child uses the negated offset and angle (+6.5, -0.15708) to mirror this piece.
		left_half.addOrReplaceChild("left_half_r6", CubeListBuilder.create().texOffs(0, 0).addBox(2.4F, -13.4F, -8.82F, 4.2F, 1.25F, 0.24F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.5F, -2.0F, 1.0F, 0.0F, 0.0F, 0.15708F));

		left_half.addOrReplaceChild("left_half_r7", CubeListBuilder.create().texOffs(0, 32).addBox(2.3F, -13.84F, -9.03F, 4.4F, 0.32F, 0.22F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.5F, -2.0F, 1.0F, 0.0F, 0.0F, 0.24435F));

		left_half.addOrReplaceChild("left_half_r8", CubeListBuilder.create().texOffs(0, 32).addBox(1.0F, -8.92F, -7.78F, 1.2F, 0.3F, 0.35F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.31416F));

		// The steepest tilt on this half: -0.48869 rad is about -28 degrees about z.
		left_half.addOrReplaceChild("left_half_r9", CubeListBuilder.create().texOffs(54, 50).addBox(1.55F, -6.65F, -7.12F, 0.16F, 1.7F, 0.08F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.48869F));

		// Eye with three progressively smaller boxes stepping toward -z, so each sits in front of
		// the last. The offset places it at z=-7.8, in front of the body's largest box face at
		// z=-7.5, and at nut_body height -1-10.65 = -11.65. Keeping it a named child lets
		// animations move the eye separately from its half.
		left_half.addOrReplaceChild("eye_left", CubeListBuilder.create().texOffs(16, 32).addBox(-1.7F, -2.1F, 0.0F, 3.4F, 4.2F, 0.5F, new CubeDeformation(0.0F))
				.texOffs(32, 32).addBox(-1.3F, -1.6F, -0.4F, 2.6F, 3.2F, 0.5F, new CubeDeformation(0.0F))
				.texOffs(48, 32).addBox(-0.75F, -1.1F, -0.8F, 1.5F, 1.6F, 0.5F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -10.65F, -7.8F));

		// Right half offset to x=-4.5. Its base box spans local x 0..4.5, which is nut_body x
		// -4.5..0, so it closes the shape against the left half at x=0. Its face boxes span the
		// full 7.0 width, where the left half splits them into narrower pieces.
		PartDefinition right_half = nut_body.addOrReplaceChild("right_half", CubeListBuilder.create().texOffs(108, 52).addBox(0.0F, -1.0F, -4.5F, 4.5F, 1.0F, 9.0F, new CubeDeformation(0.0F))
				.texOffs(135, 52).addBox(-1.0F, -2.5F, -5.5F, 5.5F, 1.5F, 11.0F, new CubeDeformation(0.0F))
				.texOffs(168, 52).addBox(-2.0F, -4.5F, -6.5F, 6.5F, 2.0F, 13.0F, new CubeDeformation(0.0F))
				.texOffs(207, 52).addBox(-2.5F, -7.5F, -3.0F, 7.0F, 3.0F, 10.0F, new CubeDeformation(0.0F))
				.texOffs(0, 68).addBox(-2.5F, -5.1F, -7.0F, 7.0F, 0.6F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(22, 68).addBox(-2.5F, -7.5F, -7.0F, 7.0F, 0.4F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(44, 68).addBox(-2.5F, -5.7F, -7.0F, 7.0F, 0.6F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(66, 68).addBox(-2.5F, -6.7F, -7.0F, 7.0F, 1.0F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(88, 68).addBox(-2.5F, -7.1F, -7.0F, 7.0F, 0.4F, 4.0F, new CubeDeformation(0.0F))
				.texOffs(110, 68).addBox(-3.0F, -13.5F, -7.5F, 7.5F, 6.0F, 15.0F, new CubeDeformation(0.0F))
				.texOffs(155, 68).addBox(-2.5F, -16.5F, -7.0F, 7.0F, 3.0F, 14.0F, new CubeDeformation(0.0F))
				.texOffs(197, 68).addBox(-2.0F, -18.5F, -6.5F, 6.5F, 2.0F, 13.0F, new CubeDeformation(0.0F))
				.texOffs(0, 89).addBox(-1.0F, -20.0F, -5.5F, 5.5F, 1.5F, 11.0F, new CubeDeformation(0.0F))
				.texOffs(33, 89).addBox(0.0F, -21.0F, -4.5F, 4.5F, 1.0F, 9.0F, new CubeDeformation(0.0F))
				.texOffs(60, 89).addBox(1.5F, -22.0F, -3.0F, 3.0F, 1.0F, 6.0F, new CubeDeformation(0.0F))
				.texOffs(243, 89).addBox(3.0F, -22.3F, -0.5F, 1.5F, 0.4F, 1.0F, new CubeDeformation(0.0F))
				.texOffs(0, 105).addBox(3.4F, -9.26F, -7.78F, 1.1F, 0.34F, 0.35F, new CubeDeformation(0.0F)), PartPose.offset(-4.5F, -1.0F, 0.0F));

		// Mirror of left_half_r6, with offset x and angle negated; right_half_r2 and right_half_r3
		// likewise mirror left_half_r7 and left_half_r8.
		right_half.addOrReplaceChild("right_half_r1", CubeListBuilder.create().texOffs(0, 0).addBox(-6.6F, -13.4F, -8.82F, 4.2F, 1.25F, 0.24F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.5F, -2.0F, 1.0F, 0.0F, 0.0F, -0.15708F));

		right_half.addOrReplaceChild("right_half_r2", CubeListBuilder.create().texOffs(0, 32).addBox(-6.7F, -13.84F, -9.03F, 4.4F, 0.32F, 0.22F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(6.5F, -2.0F, 1.0F, 0.0F, 0.0F, -0.24435F));

		right_half.addOrReplaceChild("right_half_r3", CubeListBuilder.create().texOffs(0, 32).addBox(-2.2F, -8.92F, -7.78F, 1.2F, 0.3F, 0.35F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.31416F));

		// Unlike the children above, this one has no negated twin on the left half. It tilts a
		// thin sliver by 0.38397 rad (22 degrees) near the top of the face.
		right_half.addOrReplaceChild("right_half_r4", CubeListBuilder.create().texOffs(54, 50).addBox(-3.9F, -17.35F, -7.12F, 0.16F, 1.45F, 0.08F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.38397F));

		// Same boxes and local offset as eye_left, but it hangs from right_half, so it lands at
		// nut_body x=-4.5 instead of +4.5.
		right_half.addOrReplaceChild("eye_right", CubeListBuilder.create().texOffs(16, 32).addBox(-1.7F, -2.1F, 0.0F, 3.4F, 4.2F, 0.5F, new CubeDeformation(0.0F))
				.texOffs(32, 32).addBox(-1.3F, -1.6F, -0.4F, 2.6F, 3.2F, 0.5F, new CubeDeformation(0.0F))
				.texOffs(48, 32).addBox(-0.75F, -1.1F, -0.8F, 1.5F, 1.6F, 0.5F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -10.65F, -7.8F));
		// The 256 by 256 size must match the texture the renderer binds, or every texOffs above
		// samples the wrong pixels.
		return LayerDefinition.create(meshdefinition, 256, 256);
	}

	@Override
	public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Keyframe animation adds its transforms to the current pose. Without restoring every part
		// to its baked pose first, offsets and rotations would pile up from frame to frame.
		this.root().getAllParts().forEach(ModelPart::resetPose);


		// Each animate call only affects the pose while its AnimationState is started. It uses
		// ageInTicks to find the elapsed time, so several animations can be active at once and
		// their transforms add together in this order. IDLE_SEVERE is the only variant chosen
		// specifically for this model; spawn, hurt and death use the shared clips.
		this.animate(entity.spawnAnimationState, NuezAnimations.SPAWN, ageInTicks, 1.0F);
		this.animate(entity.idleAnimationState, NuezAnimations.IDLE_SEVERE, ageInTicks, 1.0F);
		this.animate(entity.hurtAnimationState, NuezAnimations.HURT, ageInTicks, 1.0F);
		this.animate(entity.deathAnimationState, NuezAnimations.DIED, ageInTicks, 1.0F);

	}
	/**
	 * HierarchicalModel's rendering and name lookups for animated parts start from this part.
	 */
	@Override
	public ModelPart root() {
		return root;
	}
}
