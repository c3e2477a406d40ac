/*
 * Builds a nut-shaped model from two mirrored halves, each a stack of slices with an eye, and
 * plays spawn, idle, hurt and death keyframe animations. createBodyLayer hangs both halves from an
 * empty nut_body pivot. Each half pivot sits 4.5 pixels off centre, and its slices reach back to
 * the x=0 seam, so the halves can be animated apart. The definition is baked into the ModelPart
 * given to the constructor. setupAnim resets every part each frame before layering the four
 * animations in order.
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
import net.alleza.pvz.client.animation.NuezAnimations;
import net.alleza.pvz.entity.pvz1.NuezEntity;

public class NuezLightModel<T extends NuezEntity> extends HierarchicalModel<T> {

	/**
	 * Key under namespace pvz, layer "main", for this model's layer definition.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
			ResourceLocation.fromNamespaceAndPath("pvz", "nuez_light"), "main");

	private final ModelPart root;

	public NuezLightModel(ModelPart root) {
		this.root = root;
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// Pivot at y=25. Each half then moves up 1, so both halves are based at y=24, the floor of
		// entity model space.
		PartDefinition Nut = partdefinition.addOrReplaceChild("nut_body", CubeListBuilder.create(),
				PartPose.offset(0.0F, 25.0F, 0.0F));

		// Slices stack upward from y 0 to -22. Depths run 9, 11, 13, 14, 15, then back down to 6,
		// giving a rounded profile. This half's pivot is at x=+4.5 and every slice starts at
		// x=-4.5, so each slice spans absolute x 0 to its width (0 to 7.5 at the widest). The
		// 0.5-wide boxes lie against that x=0 seam.
		PartDefinition LeftHalf = Nut.addOrReplaceChild("left_half",
				CubeListBuilder.create().texOffs(64, 0)
						.addBox(-4.5F, -1.0F, -4.5F, 4.5F, 1.0F, 9.0F).texOffs(91, 0)
						.addBox(-4.5F, -2.5F, -5.5F, 5.5F, 1.5F, 11.0F).texOffs(124, 0)
						.addBox(-4.5F, -4.5F, -6.5F, 6.5F, 2.0F, 13.0F).texOffs(163, 0)
						.addBox(-4.5F, -7.5F, -7.0F, 7.0F, 3.0F, 14.0F).texOffs(205, 0)
						.addBox(-4.5F, -13.5F, -7.5F, 7.5F, 6.0F, 15.0F).texOffs(64, 21)
						.addBox(-4.5F, -16.5F, -7.0F, 7.0F, 3.0F, 14.0F).texOffs(106, 21)
						.addBox(-4.5F, -18.5F, -6.5F, 6.5F, 2.0F, 13.0F).texOffs(145, 21)
						.addBox(-4.5F, -20.0F, -5.5F, 5.5F, 1.5F, 11.0F).texOffs(178, 21)
						.addBox(-4.5F, -21.0F, -4.5F, 4.5F, 1.0F, 9.0F).texOffs(205, 21)
						.addBox(-4.5F, -22.0F, -3.0F, 3.0F, 1.0F, 6.0F).texOffs(223, 21)
						.addBox(-4.5F, -22.2F, -3.3F, 0.5F, 0.6F, 6.6F).texOffs(64, 38)
						.addBox(-4.5F, -21.2F, -4.8F, 0.5F, 0.8F, 9.6F).texOffs(85, 38)
						.addBox(-4.5F, -19.8F, -5.8F, 0.5F, 1.2F, 11.6F).texOffs(110, 38)
						.addBox(-4.5F, -18.6F, -6.8F, 0.5F, 2.0F, 13.6F).texOffs(139, 38)
						.addBox(-4.5F, -1.0F, -4.8F, 0.5F, 0.8F, 9.6F).texOffs(160, 38)
						.addBox(-4.5F, -2.4F, -5.8F, 0.5F, 1.2F, 11.6F).texOffs(185, 38)
						.addBox(-4.5F, -4.4F, -6.8F, 0.5F, 1.8F, 13.6F).texOffs(214, 38)
						.addBox(-4.5F, -22.3F, -0.5F, 1.5F, 0.4F, 1.0F).texOffs(219, 38)
						.addBox(-4.5F, -9.7F, -7.7F, 1.5F, 0.5F, 0.4F),
				PartPose.offset(4.5F, -1.0F, 0.0F));

		// These tiny rotated details pivot at x=-4.5 in half space, which is the seam at absolute
		// x=0. They rotate about Z by 0.31416 (18°), -0.41888 (24°) and 0.20944 (12°). r3 uses a
		// different pivot, (-13.5, 2).
		PartDefinition cube_r1 = LeftHalf.addOrReplaceChild("left_half_r1", CubeListBuilder.create().texOffs(54, 50)
				.addBox(4.72F, -6.4F, -7.1F, 0.14F, 1.05F, 0.07F),
				PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.31416F));

		PartDefinition cube_r2 = LeftHalf.addOrReplaceChild("left_half_r2", CubeListBuilder.create().texOffs(54, 50)
				.addBox(4.48F, -7.06F, -7.1F, 0.14F, 0.78F, 0.07F),
				PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.41888F));

		PartDefinition cube_r3 = LeftHalf.addOrReplaceChild("left_half_r3", CubeListBuilder.create().texOffs(54, 40)
				.addBox(6.52F, -13.14F, -7.58F, 0.62F, 0.52F, 0.14F),
				PartPose.offsetAndRotation(-13.5F, 2.0F, 0.0F, 0.0F, 0.0F, 0.20944F));

		// The eye pivot is at y=-11 (absolute 13) and z=-7.8, which is 0.3 ahead of the widest
		// slice's front at -7.5. Its three layers each get smaller and move further forward: back
		// faces at z 0, -0.4 and -0.8.
		PartDefinition EyeLeft = LeftHalf.addOrReplaceChild("eye_left", CubeListBuilder.create().texOffs(16, 32)
				.addBox(-1.7F, -2.1F, 0.0F, 3.4F, 4.2F, 0.5F).texOffs(32, 32)
				.addBox(-1.3F, -1.6F, -0.4F, 2.6F, 3.2F, 0.5F).texOffs(48, 32)
				.addBox(-0.75F, -1.55F, -0.8F, 1.5F, 1.6F, 0.5F),
				PartPose.offset(0.0F, -11.0F, -7.8F));

		// Mirror of the left half. The pivot is at x=-4.5 and the slices end at x=4.5, so they
		// span absolute x from minus their width up to 0, meeting the left half at the seam.
		PartDefinition RightHalf = Nut.addOrReplaceChild("right_half",
				CubeListBuilder.create().texOffs(64, 54)
						.addBox(0.0F, -1.0F, -4.5F, 4.5F, 1.0F, 9.0F).texOffs(91, 54)
						.addBox(-1.0F, -2.5F, -5.5F, 5.5F, 1.5F, 11.0F).texOffs(124, 54)
						.addBox(-2.0F, -4.5F, -6.5F, 6.5F, 2.0F, 13.0F).texOffs(163, 54)
						.addBox(-2.5F, -7.5F, -7.0F, 7.0F, 3.0F, 14.0F).texOffs(205, 54)
						.addBox(-3.0F, -13.5F, -7.5F, 7.5F, 6.0F, 15.0F).texOffs(0, 75)
						.addBox(-2.5F, -16.5F, -7.0F, 7.0F, 3.0F, 14.0F).texOffs(42, 75)
						.addBox(-2.0F, -18.5F, -6.5F, 6.5F, 2.0F, 13.0F).texOffs(81, 75)
						.addBox(-1.0F, -20.0F, -5.5F, 5.5F, 1.5F, 11.0F).texOffs(114, 75)
						.addBox(0.0F, -21.0F, -4.5F, 4.5F, 1.0F, 9.0F).texOffs(141, 75)
						.addBox(1.5F, -22.0F, -3.0F, 3.0F, 1.0F, 6.0F).texOffs(159, 75)
						.addBox(4.0F, -22.2F, -3.3F, 0.5F, 0.6F, 6.6F).texOffs(174, 75)
						.addBox(4.0F, -21.2F, -4.8F, 0.5F, 0.8F, 9.6F).texOffs(195, 75)
						.addBox(4.0F, -19.8F, -5.8F, 0.5F, 1.2F, 11.6F).texOffs(220, 75)
						.addBox(4.0F, -18.6F, -6.8F, 0.5F, 2.0F, 13.6F).texOffs(0, 92)
						.addBox(4.0F, -1.0F, -4.8F, 0.5F, 0.8F, 9.6F).texOffs(21, 92)
						.addBox(4.0F, -2.4F, -5.8F, 0.5F, 1.2F, 11.6F).texOffs(46, 92)
						.addBox(4.0F, -4.4F, -6.8F, 0.5F, 1.8F, 13.6F).texOffs(75, 92)
						.addBox(3.0F, -22.3F, -0.5F, 1.5F, 0.4F, 1.0F).texOffs(80, 92)
						.addBox(3.0F, -9.7F, -7.7F, 1.5F, 0.5F, 0.4F),
				PartPose.offset(-4.5F, -1.0F, 0.0F));

		PartDefinition EyeRight = RightHalf.addOrReplaceChild("eye_right", CubeListBuilder.create().texOffs(16, 32)
				.addBox(-1.7F, -2.1F, 0.0F, 3.4F, 4.2F, 0.5F).texOffs(32, 32)
				.addBox(-1.3F, -1.6F, -0.4F, 2.6F, 3.2F, 0.5F).texOffs(48, 32)
				.addBox(-0.75F, -1.55F, -0.8F, 1.5F, 1.6F, 0.5F),
				PartPose.offset(0.0F, -11.0F, -7.8F));

		// The 256×256 size holds the wide slice strips. For example, the 7.5×6×15 box at (205,0)
		// needs 2×(15+7.5)=45 texels across, ending at u=250.
		return LayerDefinition.create(meshdefinition, 256, 256);
	}

	@Override
	public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
			float headPitch) {
		// Clears the previous frame's additive offsets. The four animate calls below then add
		// their offsets in spawn, idle, hurt, death order, each only while its state is running.
		this.root().getAllParts().forEach(ModelPart::resetPose);
		this.animate(entity.spawnAnimationState, NuezAnimations.SPAWN, ageInTicks, 1f);
		// Uses the IDLE_LIGHT clip, where the other three use the general SPAWN, HURT and DIED
		// clips.
		this.animate(entity.idleAnimationState, NuezAnimations.IDLE_LIGHT, ageInTicks, 1f);
		this.animate(entity.hurtAnimationState, NuezAnimations.HURT, ageInTicks, 1f);
		this.animate(entity.deathAnimationState, NuezAnimations.DIED, ageInTicks, 1f);

	}

	@Override
	public ModelPart root() {
		return root;
	}
}
