/*
 * Builds and animates the client model for HielaguisantesEntity: a leaf base, a curved stem, and a
 * head with a shooter mouth on its front and a fan of spikes on its back. createBodyLayer
 * describes the part tree once, in model pixels with rotations in radians and model Y growing
 * downward, and pairs it with a 128 by 128 texture. The baked ModelPart tree arrives in the
 * constructor. Each frame, setupAnim resets that tree and layers the entity's idle, attack and
 * death animations on top, finding parts by the names given here.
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
import net.alleza.pvz.client.animation.HielaguisantesAnimations;
import net.alleza.pvz.entity.pvz1.HielaguisantesEntity;

public class HielaguisantesModel<T extends HielaguisantesEntity> extends HierarchicalModel<T> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "hielaguisantes"), "main");
	/**
	 * Top of the baked part tree; root() hands it to HierarchicalModel for rendering and for the
	 * part-name lookups done by animate.
	 */
	private final ModelPart root;

	public HielaguisantesModel(ModelPart root) {
		this.root = root;
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// Empty pivot at y 24, the bottom of the model, turned 45 degrees (0.7854 rad) about Y so
		// the eight leaves hung under it point along the diagonals; it has no cubes of its own.
		PartDefinition base_leaves = partdefinition.addOrReplaceChild("base_leaves", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 24.0F, 0.0F, 0.0F, 0.7854F, 0.0F));

		// Inner side leaves r1 and r3 mirror each other across x 0 at plus and minus 10 degrees
		// (0.17453 rad) about Z; their tips r2 and r4 pivot 5 units out and 1.6 up, at -22.5 and
		// +20 degrees.
		base_leaves.addOrReplaceChild("base_leaves_r1", CubeListBuilder.create().texOffs(0, 80).addBox(-5.0F, -1.0F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.17453F));

		base_leaves.addOrReplaceChild("base_leaves_r2", CubeListBuilder.create().texOffs(0, 80).addBox(-4.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(-5.0F, -1.6F, 0.0F, 0.0F, 0.0F, -0.3927F));

		base_leaves.addOrReplaceChild("base_leaves_r3", CubeListBuilder.create().texOffs(0, 80).addBox(0.0F, -1.0F, -2.5F, 5.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.17453F));

		base_leaves.addOrReplaceChild("base_leaves_r4", CubeListBuilder.create().texOffs(0, 80).addBox(0.0F, -0.5F, -2.0F, 4.0F, 1.0F, 4.0F), PartPose.offsetAndRotation(5.0F, -1.6F, 0.0F, 0.0F, 0.0F, 0.34907F));

		// Front and back leaves repeat the pattern along Z, leaning 5 degrees (0.08727 rad) about
		// X, with tips pivoting at z -6.3 and 6.3.
		base_leaves.addOrReplaceChild("base_leaves_r5", CubeListBuilder.create().texOffs(0, 80).addBox(-2.0F, -1.0F, -6.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.08727F, 0.0F, 0.0F));

		base_leaves.addOrReplaceChild("base_leaves_r6", CubeListBuilder.create().texOffs(0, 80).addBox(-1.5F, -0.5F, -2.5F, 3.0F, 1.0F, 2.5F), PartPose.offsetAndRotation(0.0F, 0.1F, -6.3F, -0.3927F, 0.0F, 0.0F));

		base_leaves.addOrReplaceChild("base_leaves_r7", CubeListBuilder.create().texOffs(0, 80).addBox(-2.0F, -1.0F, 1.5F, 4.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.08727F, 0.0F, 0.0F));

		base_leaves.addOrReplaceChild("base_leaves_r8", CubeListBuilder.create().texOffs(0, 80).addBox(-1.5F, -0.5F, 0.0F, 3.0F, 1.0F, 2.5F), PartPose.offsetAndRotation(0.0F, 0.1F, 6.3F, 0.3927F, 0.0F, 0.0F));

		// Pivot at y 23 with a box from -3 to 0, so this cube fills y 20 to 23 just above the
		// leaves; the two segments below bend 12.5 degrees (0.21817 rad) in opposite directions
		// about X to curve the stem.
		PartDefinition stem = partdefinition.addOrReplaceChild("stem", CubeListBuilder.create().texOffs(0, 60).addBox(-1.5F, -3.0F, -1.5F, 3.0F, 3.0F, 3.0F), PartPose.offset(0.0F, 23.0F, 0.0F));

		stem.addOrReplaceChild("stem_r1", CubeListBuilder.create().texOffs(0, 60).addBox(-1.25F, -8.0F, -2.0F, 2.5F, 4.0F, 2.5F), PartPose.offsetAndRotation(0.0F, 2.0F, 0.0F, -0.21817F, 0.0F, 0.0F));

		stem.addOrReplaceChild("stem_r2", CubeListBuilder.create().texOffs(0, 60).addBox(-1.25F, -10.0F, -2.5F, 2.5F, 3.0F, 2.5F), PartPose.offsetAndRotation(0.0F, 1.0F, 4.0F, 0.21817F, 0.0F, 0.0F));

		// Head pivot sits 9 above the stem's, at y 14; the main cube spans x -6 to 6, y -12 to 0
		// and z -5 to 7, and the 1-unit slabs rim its top, bottom, sides and back. Eyes start at z
		// -5.3 with depth 0.3, so they end flush on the front face at -5, and the pupils at -5.5
		// with depth 0.2 end flush on the eyes.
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

		// Offset (0, -4, -5) puts the mouth pivot on the head's front face, and every box here
		// extends toward negative Z, with the outer rim reaching -5.8. The last box uses its own
		// texture region and lies 0.3 in front of the back plate at z -2.
		head.addOrReplaceChild("shooter_mouth", CubeListBuilder.create().texOffs(0, 40).addBox(-3.0F, -3.0F, -2.0F, 6.0F, 6.0F, 2.0F)
				.texOffs(0, 40).addBox(-4.0F, -4.0F, -5.0F, 8.0F, 1.5F, 3.0F)
				.texOffs(0, 40).addBox(-4.0F, 2.5F, -5.0F, 8.0F, 1.5F, 3.0F)
				.texOffs(0, 40).addBox(-4.0F, -2.5F, -5.0F, 1.5F, 5.0F, 3.0F)
				.texOffs(0, 40).addBox(2.5F, -2.5F, -5.0F, 1.5F, 5.0F, 3.0F)
				.texOffs(0, 40).addBox(-4.5F, -5.0F, -5.8F, 9.0F, 1.0F, 1.8F)
				.texOffs(0, 40).addBox(-4.5F, 3.5F, -5.8F, 9.0F, 1.0F, 1.8F)
				.texOffs(0, 40).addBox(-4.5F, -4.0F, -5.8F, 1.0F, 7.5F, 1.8F)
				.texOffs(0, 40).addBox(3.5F, -4.0F, -5.8F, 1.0F, 7.5F, 1.8F)
				.texOffs(40, 40).addBox(-2.75F, -2.75F, -2.3F, 5.5F, 5.5F, 0.3F), PartPose.offset(0.0F, -4.0F, -5.0F));

		// Spike pivot sits 6 above and 6.5 behind the head pivot, just inside the back slab; each
		// spike box starts at z 0 and runs along +Z, so only the rotations spread them apart.
		PartDefinition ice_crest = head.addOrReplaceChild("ice_crest", CubeListBuilder.create(), PartPose.offset(0.0F, -6.0F, 6.5F));

		// Middle spikes fan about X from -58 degrees (1.01229 rad) to +58, with the straight r3
		// longest at 12 units; r6 to r9 add turns of about 28 and 30 degrees about Y for the
		// sides.
		ice_crest.addOrReplaceChild("ice_crest_r1", CubeListBuilder.create().texOffs(60, 0).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 9.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -1.01229F, 0.0F, 0.0F));

		ice_crest.addOrReplaceChild("ice_crest_r2", CubeListBuilder.create().texOffs(60, 0).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 11.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.55851F, 0.0F, 0.0F));

		ice_crest.addOrReplaceChild("ice_crest_r3", CubeListBuilder.create().texOffs(60, 0).addBox(-1.25F, -1.25F, 0.0F, 2.5F, 2.5F, 12.0F), PartPose.offset(0.0F, 0.0F, 0.0F));

		ice_crest.addOrReplaceChild("ice_crest_r4", CubeListBuilder.create().texOffs(60, 0).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 10.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.5236F, 0.0F, 0.0F));

		ice_crest.addOrReplaceChild("ice_crest_r5", CubeListBuilder.create().texOffs(60, 0).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 7.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 1.01229F, 0.0F, 0.0F));

		ice_crest.addOrReplaceChild("ice_crest_r6", CubeListBuilder.create().texOffs(60, 0).addBox(-1.0F, -0.5F, 0.0F, 1.5F, 1.5F, 8.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.69813F, 0.48869F, 0.0F));

		ice_crest.addOrReplaceChild("ice_crest_r7", CubeListBuilder.create().texOffs(60, 0).addBox(-1.0F, -0.5F, 0.0F, 1.5F, 1.5F, 8.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.69813F, -0.48869F, 0.0F));

		ice_crest.addOrReplaceChild("ice_crest_r8", CubeListBuilder.create().texOffs(60, 0).addBox(-1.0F, -0.5F, 0.0F, 1.5F, 1.5F, 7.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.34907F, 0.5236F, 0.0F));

		ice_crest.addOrReplaceChild("ice_crest_r9", CubeListBuilder.create().texOffs(60, 0).addBox(-1.0F, -0.5F, 0.0F, 1.5F, 1.5F, 7.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.34907F, -0.5236F, 0.0F));
		return LayerDefinition.create(meshdefinition, 128, 128);
	}
	/**
	 * resetPose restores every part to the pose built in createBodyLayer; animate adds keyframe
	 * offsets to the current pose, so without this reset they would pile up from frame to frame.
	 */
	@Override
	public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		this.root().getAllParts().forEach(ModelPart::resetPose);


		// Each call advances its state's clock from ageInTicks at speed 1 and applies the clip
		// only while that state is started. Started clips add together, and since clips find parts
		// by name, renaming a part above detaches it from them.
		this.animate(entity.idleAnimationState, HielaguisantesAnimations.IDLE, ageInTicks, 1f);
		this.animate(entity.attackAnimationState, HielaguisantesAnimations.ATTACK, ageInTicks, 1f);
		this.animate(entity.deathAnimationState, HielaguisantesAnimations.DIED, ageInTicks, 1f);

	}

	@Override
	public ModelPart root() {
		return root;
	}
}
