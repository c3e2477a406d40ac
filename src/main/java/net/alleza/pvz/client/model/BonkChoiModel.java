/*
 * Builds the geometry of a model shaped as a stacked, tapering body topped by a cluster of leaves,
 * with two arms that each end in a box-framed fist, and plays keyframe animations on it.
 * createBodyLayer describes every part and box on a 256 by 256 texture, and the game bakes that
 * description into the ModelPart tree that the constructor receives. On every frame setupAnim
 * returns all parts to their rest poses. It then layers four animations on top, each driven by an
 * AnimationState held on the entity.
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
import net.alleza.pvz.client.animation.BonkChoiAnimations;
import net.alleza.pvz.entity.pvz2.BonkChoiEntity;

/**
 * Silences every compiler warning for the class, which includes the many PartDefinition locals
 * below that are assigned but never read.
 */
@SuppressWarnings("all")
public class BonkChoiModel<T extends BonkChoiEntity> extends HierarchicalModel<T> {
    /**
     * Identifies the layer by namespace pvz, path bonk_choi and layer name main, so the definition
     * built by createBodyLayer and the baked model can be paired under one key.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "bonk_choi"), "main");
    /**
     * Baked part tree whose children carry the names given in createBodyLayer; animations find
     * parts by those names.
     */
    private final ModelPart root;

    /**
     * Receives the part tree that was baked from the mesh returned by createBodyLayer.
     */
    public BonkChoiModel(ModelPart root) {
        this.root = root;
    }

    /**
     * Units are pixels, a sixteenth of a block, and model y grows downward. For that reason body
     * is offset to y 24, the ground line, and every box with negative y extends upward from there.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();
        // The first seven boxes form tiers that narrow as they rise. The first spans y -2 to 0 and
        // is 10 wide, the widest spans y -5 to -2 and is 12 wide, and the top spans y -16 to -14
        // and is 5 wide. Thin boxes at z -4.6 to -5.3 sit just in front of the tiers' front faces
        // at z -4 to -5. The 0.4-thick plates at x -6.3 and 5.9 lie just outside the 12-wide
        // tier's sides at plus and minus 6.
        PartDefinition body = partdefinition.addOrReplaceChild("body", CubeListBuilder.create().texOffs(128, 0).addBox(-5.0F, -2.0F, -4.0F, 10.0F, 2.0F, 8.0F).texOffs(164, 0).addBox(-6.0F, -5.0F, -5.0F, 12.0F, 3.0F, 10.0F).texOffs(208, 0).addBox(-5.5F, -8.0F, -4.5F, 11.0F, 3.0F, 9.0F).texOffs(128, 13).addBox(-5.0F, -10.0F, -4.0F, 10.0F, 2.0F, 8.0F).texOffs(164, 13).addBox(-4.0F, -12.0F, -3.5F, 8.0F, 2.0F, 7.0F).texOffs(194, 13).addBox(-3.0F, -14.0F, -3.0F, 6.0F, 2.0F, 6.0F).texOffs(218, 13).addBox(-2.5F, -16.0F, -2.5F, 5.0F, 2.0F, 5.0F).texOffs(238, 13).addBox(-4.0F, -10.8F, -4.6F, 3.0F, 2.8F, 0.7F).texOffs(246, 13).addBox(1.0F, -10.8F, -4.6F, 3.0F, 2.8F, 0.7F).texOffs(128, 23).addBox(-2.8F, -10.2F, -5.0F, 1.6F, 1.8F, 0.5F).texOffs(133, 23).addBox(1.2F, -10.2F, -5.0F, 1.6F, 1.8F, 0.5F).texOffs(158, 23).addBox(-1.8F, -7.8F, -4.7F, 3.5F, 0.6F, 0.4F).texOffs(172, 23).addBox(0.2F, -7.3F, -4.7F, 0.7F, 0.5F, 0.3F).texOffs(174, 23).addBox(0.1F, -6.8F, -4.7F, 1.0F, 0.8F, 0.3F).texOffs(177, 23).addBox(-3.0F, -5.0F, -5.3F, 1.0F, 2.5F, 0.4F).texOffs(180, 23).addBox(2.0F, -5.0F, -5.3F, 1.0F, 2.5F, 0.4F).texOffs(183, 23).addBox(-3.5F, -7.7F, -4.8F, 1.0F, 2.4F, 0.4F).texOffs(186, 23).addBox(2.5F, -7.7F, -4.8F, 1.0F, 2.4F, 0.4F).texOffs(189, 23).addBox(-6.3F, -4.8F, -2.0F, 0.4F, 2.0F, 4.0F).texOffs(198, 23).addBox(5.9F, -4.8F, -2.0F, 0.4F, 2.0F, 4.0F), PartPose.offset(0.0F, 24.0F, 0.0F));

        // A box cannot be rotated on its own, so each tilted box gets a child part whose pose
        // holds the rotation. Angles are in radians, for example -0.56723 is about -32.5 degrees
        // and 0.08727 about 5 degrees.
        PartDefinition body_r1 = body.addOrReplaceChild("body_r1", CubeListBuilder.create().texOffs(138, 23).addBox(-2.0F, -0.5F, 0.0F, 4.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(2.0F, -12.1F, -4.4F, 0.0F, 0.0F, -0.56723F));
        PartDefinition body_r2 = body.addOrReplaceChild("body_r2", CubeListBuilder.create().texOffs(148, 23).addBox(-2.0F, -0.5F, 0.0F, 4.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(-3.0F, -11.1F, -4.4F, 0.0F, 0.0F, 0.08727F));
        // body_r3 and body_r4 form a mirrored pair, with x near plus and minus 1.6 and z rotation
        // plus and minus 0.75049, about 43 degrees.
        PartDefinition body_r3 = body.addOrReplaceChild("body_r3", CubeListBuilder.create().texOffs(166, 23).addBox(-0.8F, -0.3F, 0.3F, 0.9F, 0.6F, 0.4F), PartPose.offsetAndRotation(-1.7F, -7.5F, -5.0F, 0.0F, 0.0F, -0.75049F));
        PartDefinition body_r4 = body.addOrReplaceChild("body_r4", CubeListBuilder.create().texOffs(169, 23).addBox(0.0F, -0.3F, 0.3F, 0.9F, 0.6F, 0.4F), PartPose.offsetAndRotation(1.5F, -7.5F, -5.0F, 0.0F, 0.0F, 0.75049F));

        // Sits at y -14 relative to body, the bottom of the top tier. Its own box spans y -7 to
        // -3, which is -21 to -17 in body space. Every leaf below is its child, so posing
        // head_leaves moves the whole cluster.
        PartDefinition head_leaves = body.addOrReplaceChild("head_leaves", CubeListBuilder.create().texOffs(192, 51).addBox(-3.0F, -7.0F, -3.0F, 6.0F, 4.0F, 6.0F), PartPose.offset(0.0F, -14.0F, 0.0F));
        // r1 to r6 fan out along x, and each step sits further out and tilts more steeply. The
        // pivots are at plus and minus 3, 4.04 and 6.33, with z tilts of 0.2618 (15 degrees),
        // 0.61087 (35 degrees) and 1.0472 (60 degrees). The sign of the tilt is opposite to the
        // side, so the leaves lean outward.
        PartDefinition head_leaves_r1 = head_leaves.addOrReplaceChild("head_leaves_r1", CubeListBuilder.create().texOffs(207, 23).addBox(-2.0F, -4.0F, -3.0F, 4.0F, 4.0F, 6.0F), PartPose.offsetAndRotation(3.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.2618F));
        PartDefinition head_leaves_r2 = head_leaves.addOrReplaceChild("head_leaves_r2", CubeListBuilder.create().texOffs(227, 23).addBox(-2.0F, -4.0F, -2.5F, 4.0F, 4.0F, 5.0F), PartPose.offsetAndRotation(4.04F, -3.4F, 0.0F, 0.0F, 0.0F, -0.61087F));
        PartDefinition head_leaves_r3 = head_leaves.addOrReplaceChild("head_leaves_r3", CubeListBuilder.create().texOffs(128, 33).addBox(-1.5F, -3.0F, -2.0F, 3.0F, 3.0F, 4.0F), PartPose.offsetAndRotation(6.33F, -6.3F, 0.0F, 0.0F, 0.0F, -1.0472F));
        PartDefinition head_leaves_r4 = head_leaves.addOrReplaceChild("head_leaves_r4", CubeListBuilder.create().texOffs(142, 33).addBox(-2.0F, -4.0F, -3.0F, 4.0F, 4.0F, 6.0F), PartPose.offsetAndRotation(-3.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.2618F));
        PartDefinition head_leaves_r5 = head_leaves.addOrReplaceChild("head_leaves_r5", CubeListBuilder.create().texOffs(162, 33).addBox(-2.0F, -4.0F, -2.5F, 4.0F, 4.0F, 5.0F), PartPose.offsetAndRotation(-4.04F, -3.4F, 0.0F, 0.0F, 0.0F, 0.61087F));
        PartDefinition head_leaves_r6 = head_leaves.addOrReplaceChild("head_leaves_r6", CubeListBuilder.create().texOffs(180, 33).addBox(-1.5F, -3.0F, -2.0F, 3.0F, 3.0F, 4.0F), PartPose.offsetAndRotation(-6.33F, -6.3F, 0.0F, 0.0F, 0.0F, 1.0472F));
        // r7 to r12 repeat the same offsets and angles along z, using x rotation in place of z
        // rotation.
        PartDefinition head_leaves_r7 = head_leaves.addOrReplaceChild("head_leaves_r7", CubeListBuilder.create().texOffs(194, 33).addBox(-3.0F, -4.0F, -2.0F, 6.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, -3.0F, -0.2618F, 0.0F, 0.0F));
        PartDefinition head_leaves_r8 = head_leaves.addOrReplaceChild("head_leaves_r8", CubeListBuilder.create().texOffs(214, 33).addBox(-2.5F, -4.0F, -2.0F, 5.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(0.0F, -3.4F, -4.04F, -0.61087F, 0.0F, 0.0F));
        PartDefinition head_leaves_r9 = head_leaves.addOrReplaceChild("head_leaves_r9", CubeListBuilder.create().texOffs(232, 33).addBox(-2.0F, -3.0F, -1.5F, 4.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -6.3F, -6.33F, -1.0472F, 0.0F, 0.0F));
        PartDefinition head_leaves_r10 = head_leaves.addOrReplaceChild("head_leaves_r10", CubeListBuilder.create().texOffs(128, 43).addBox(-3.0F, -4.0F, -2.0F, 6.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 3.0F, 0.2618F, 0.0F, 0.0F));
        PartDefinition head_leaves_r11 = head_leaves.addOrReplaceChild("head_leaves_r11", CubeListBuilder.create().texOffs(148, 43).addBox(-2.5F, -4.0F, -2.0F, 5.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(0.0F, -3.4F, 4.04F, 0.61087F, 0.0F, 0.0F));
        PartDefinition head_leaves_r12 = head_leaves.addOrReplaceChild("head_leaves_r12", CubeListBuilder.create().texOffs(166, 43).addBox(-2.0F, -3.0F, -1.5F, 4.0F, 3.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -6.3F, 6.33F, 1.0472F, 0.0F, 0.0F));
        // r13 to r20 fill the four diagonal corners. Each combines equal x and z tilts of 0.20944
        // (12 degrees) for the inner ring and 0.5236 (30 degrees) for the outer ring. The signs
        // follow the quadrant, for example (+4, -3.5) gets -x and -z.
        PartDefinition head_leaves_r13 = head_leaves.addOrReplaceChild("head_leaves_r13", CubeListBuilder.create().texOffs(180, 43).addBox(-2.0F, -4.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(4.0F, -0.5F, -3.5F, -0.20944F, 0.0F, -0.20944F));
        PartDefinition head_leaves_r14 = head_leaves.addOrReplaceChild("head_leaves_r14", CubeListBuilder.create().texOffs(196, 43).addBox(-2.0F, -3.0F, -2.0F, 4.0F, 3.0F, 4.0F), PartPose.offsetAndRotation(5.0F, -3.8F, -4.3F, -0.5236F, 0.0F, -0.5236F));
        PartDefinition head_leaves_r15 = head_leaves.addOrReplaceChild("head_leaves_r15", CubeListBuilder.create().texOffs(212, 43).addBox(-2.0F, -4.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(-4.0F, -0.5F, -3.5F, -0.20944F, 0.0F, 0.20944F));
        PartDefinition head_leaves_r16 = head_leaves.addOrReplaceChild("head_leaves_r16", CubeListBuilder.create().texOffs(228, 43).addBox(-2.0F, -3.0F, -2.0F, 4.0F, 3.0F, 4.0F), PartPose.offsetAndRotation(-5.0F, -3.8F, -4.3F, -0.5236F, 0.0F, 0.5236F));
        PartDefinition head_leaves_r17 = head_leaves.addOrReplaceChild("head_leaves_r17", CubeListBuilder.create().texOffs(128, 51).addBox(-2.0F, -4.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(4.0F, -0.5F, 3.5F, 0.20944F, 0.0F, -0.20944F));
        PartDefinition head_leaves_r18 = head_leaves.addOrReplaceChild("head_leaves_r18", CubeListBuilder.create().texOffs(144, 51).addBox(-2.0F, -3.0F, -2.0F, 4.0F, 3.0F, 4.0F), PartPose.offsetAndRotation(5.0F, -3.8F, 4.3F, 0.5236F, 0.0F, -0.5236F));
        PartDefinition head_leaves_r19 = head_leaves.addOrReplaceChild("head_leaves_r19", CubeListBuilder.create().texOffs(160, 51).addBox(-2.0F, -4.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(-4.0F, -0.5F, 3.5F, 0.20944F, 0.0F, 0.20944F));
        PartDefinition head_leaves_r20 = head_leaves.addOrReplaceChild("head_leaves_r20", CubeListBuilder.create().texOffs(176, 51).addBox(-2.0F, -3.0F, -2.0F, 4.0F, 3.0F, 4.0F), PartPose.offsetAndRotation(-5.0F, -3.8F, 4.3F, 0.5236F, 0.0F, 0.5236F));
        // r21 to r23 stack along the vertical axis at y -6.5, -8 and -10. The 0.7854 yaw turns the
        // 5 by 5 block 45 degrees so it sits diagonally.
        PartDefinition head_leaves_r21 = head_leaves.addOrReplaceChild("head_leaves_r21", CubeListBuilder.create().texOffs(216, 51).addBox(-2.5F, -3.0F, -2.5F, 5.0F, 3.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -6.5F, 0.0F, 0.0F, 0.7854F, 0.0F));
        PartDefinition head_leaves_r22 = head_leaves.addOrReplaceChild("head_leaves_r22", CubeListBuilder.create().texOffs(236, 51).addBox(-2.0F, -3.0F, -2.0F, 4.0F, 3.0F, 4.0F), PartPose.offsetAndRotation(0.0F, -8.0F, 0.0F, 0.13963F, 0.0F, 0.13963F));
        PartDefinition head_leaves_r23 = head_leaves.addOrReplaceChild("head_leaves_r23", CubeListBuilder.create().texOffs(128, 61).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -10.0F, 0.0F, 0.0F, 0.5236F, 0.0F));
        // r24 to r26 are thin 1 by 4 by 0.6 strips that reuse the pivots and rotations of r8, r2
        // and r5, so each lies along the face of that leaf.
        PartDefinition head_leaves_r24 = head_leaves.addOrReplaceChild("head_leaves_r24", CubeListBuilder.create().texOffs(136, 61).addBox(-0.5F, -4.4F, -2.26F, 1.0F, 4.0F, 0.6F), PartPose.offsetAndRotation(0.0F, -3.4F, -4.04F, -0.61087F, 0.0F, 0.0F));
        PartDefinition head_leaves_r25 = head_leaves.addOrReplaceChild("head_leaves_r25", CubeListBuilder.create().texOffs(140, 61).addBox(-0.54F, -4.4F, -3.1F, 1.0F, 4.0F, 0.6F), PartPose.offsetAndRotation(4.04F, -3.4F, 0.0F, 0.0F, 0.0F, -0.61087F));
        PartDefinition head_leaves_r26 = head_leaves.addOrReplaceChild("head_leaves_r26", CubeListBuilder.create().texOffs(144, 61).addBox(-0.46F, -4.4F, -3.1F, 1.0F, 4.0F, 0.6F), PartPose.offsetAndRotation(-4.04F, -3.4F, 0.0F, 0.0F, 0.0F, 0.61087F));
        // r27 to r29 are the outermost tips, placed 7 to 7.5 out and tilted 1.309 radians, about
        // 75 degrees.
        PartDefinition head_leaves_r27 = head_leaves.addOrReplaceChild("head_leaves_r27", CubeListBuilder.create().texOffs(148, 61).addBox(-1.0F, -1.0F, -1.5F, 1.5F, 1.0F, 3.0F), PartPose.offsetAndRotation(7.0F, -7.0F, 0.0F, 0.0F, 0.0F, -1.309F));
        PartDefinition head_leaves_r28 = head_leaves.addOrReplaceChild("head_leaves_r28", CubeListBuilder.create().texOffs(157, 61).addBox(-0.5F, -1.0F, -1.5F, 1.5F, 1.0F, 3.0F), PartPose.offsetAndRotation(-7.0F, -7.0F, 0.0F, 0.0F, 0.0F, 1.309F));
        PartDefinition head_leaves_r29 = head_leaves.addOrReplaceChild("head_leaves_r29", CubeListBuilder.create().texOffs(166, 61).addBox(-1.5F, -1.0F, -0.5F, 3.0F, 1.0F, 1.5F), PartPose.offsetAndRotation(0.0F, -7.0F, -7.5F, -1.309F, 0.0F, 0.0F));

        // Holds no cubes of its own and serves as a pivot at (5, 3, 0) in body space. Rotating it
        // swings all three segments and the fist together.
        PartDefinition left_arm = body.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offset(5.0F, 3.0F, 0.0F));
        // The three segments chain outward and upward through pivots at (0, -3), (1.7, -3.7) and
        // (8.3, -8.1), each at a different z tilt.
        PartDefinition left_arm_r1 = left_arm.addOrReplaceChild("left_arm_r1", CubeListBuilder.create().texOffs(175, 61).addBox(0.0F, -1.2F, -2.0F, 2.0F, 1.2F, 4.0F), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, 0.0F, 0.0F, -0.56723F));
        PartDefinition left_arm_r2 = left_arm.addOrReplaceChild("left_arm_r2", CubeListBuilder.create().texOffs(187, 61).addBox(0.0F, -1.5F, -1.5F, 5.2F, 1.2F, 3.0F), PartPose.offsetAndRotation(1.7F, -3.7F, 0.0F, 0.0F, 0.0F, -0.43633F));
        PartDefinition left_arm_r3 = left_arm.addOrReplaceChild("left_arm_r3", CubeListBuilder.create().texOffs(204, 61).addBox(-2.7F, -1.5F, -1.5F, 4.2F, 1.1F, 3.0F), PartPose.offsetAndRotation(8.3F, -8.1F, 0.0F, 0.0F, 0.0F, -0.89012F));
        // Nine boxes form a hollow square frame. Plates at y -3.5 and 2.5 and walls at x plus and
        // minus 3 surround an inner ring set 0.3 further forward. The x rotation of 3.14159, about
        // pi, turns the fist over, and the z rotation of -0.89884 angles it to match the last
        // segment.
        PartDefinition left_fist = left_arm.addOrReplaceChild("left_fist", CubeListBuilder.create().texOffs(219, 61).addBox(-3.5F, -3.5F, -3.0F, 7.0F, 1.0F, 6.0F).texOffs(128, 68).addBox(-3.5F, 2.5F, -3.0F, 7.0F, 1.0F, 6.0F).texOffs(154, 68).addBox(2.5F, -2.5F, -3.0F, 1.0F, 5.0F, 6.0F).texOffs(168, 68).addBox(-3.5F, -2.5F, -3.0F, 1.0F, 5.0F, 6.0F).texOffs(182, 68).addBox(-2.5F, -2.5F, -3.3F, 5.0F, 1.0F, 5.5F).texOffs(203, 68).addBox(1.5F, -1.5F, -3.3F, 1.0F, 3.0F, 5.5F).texOffs(216, 68).addBox(-2.5F, -2.5F, -3.3F, 1.0F, 4.0F, 5.5F).texOffs(229, 68).addBox(-1.5F, 1.5F, -3.3F, 3.0F, 1.0F, 5.5F).texOffs(128, 79).addBox(-1.5F, -1.5F, -3.5F, 2.0F, 2.0F, 5.5F), PartPose.offsetAndRotation(6.0F, -13.7F, 0.0F, 3.14159F, 0.0F, -0.89884F));
        // Extra plate set on the frame's top edge at y -3.5, tilted 0.13963 radians, about 8
        // degrees.
        PartDefinition left_fist_r1 = left_fist.addOrReplaceChild("left_fist_r1", CubeListBuilder.create().texOffs(143, 79).addBox(-3.0F, -1.0F, -2.5F, 6.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -3.5F, 0.0F, 0.0F, 0.0F, 0.13963F));

        // Copies the left arm's layout with mirrored placement. right_arm_r1 and left_fist2 reuse
        // the exact pose numbers of left_arm_r3 and left_fist. This group's rotation, pi about x
        // and 2.96706 radians (170 degrees) about z, flips them to the other side. Animations
        // address the fist under the name left_fist2, so renaming it means updating them too.
        PartDefinition right_arm = body.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.offsetAndRotation(-3.0F, 4.3F, 0.0F, 3.14159F, 0.0F, 2.96706F));
        PartDefinition right_arm_r1 = right_arm.addOrReplaceChild("right_arm_r1", CubeListBuilder.create().texOffs(165, 79).addBox(-2.7F, -1.5F, -1.5F, 4.2F, 1.1F, 3.0F), PartPose.offsetAndRotation(8.3F, -8.1F, 0.0F, 0.0F, 0.0F, -0.89012F));
        PartDefinition right_arm_r2 = right_arm.addOrReplaceChild("right_arm_r2", CubeListBuilder.create().texOffs(180, 79).addBox(-5.2F, -1.5F, -1.5F, 6.7F, 1.1F, 3.0F), PartPose.offsetAndRotation(5.3F, -5.7F, 0.0F, 0.0F, 0.0F, -0.36652F));
        PartDefinition left_fist2 = right_arm.addOrReplaceChild("left_fist2", CubeListBuilder.create().texOffs(200, 79).addBox(-3.5F, -3.5F, -3.0F, 7.0F, 1.0F, 6.0F).texOffs(226, 79).addBox(-3.5F, 2.5F, -3.0F, 7.0F, 1.0F, 6.0F).texOffs(128, 87).addBox(2.5F, -2.5F, -3.0F, 1.0F, 5.0F, 6.0F).texOffs(142, 87).addBox(-3.5F, -2.5F, -3.0F, 1.0F, 5.0F, 6.0F).texOffs(156, 87).addBox(-2.5F, -2.5F, -3.3F, 5.0F, 1.0F, 5.5F).texOffs(177, 87).addBox(1.5F, -1.5F, -3.3F, 1.0F, 3.0F, 5.5F).texOffs(190, 87).addBox(-2.5F, -2.5F, -3.3F, 1.0F, 4.0F, 5.5F).texOffs(203, 87).addBox(-1.5F, 1.5F, -3.3F, 3.0F, 1.0F, 5.5F).texOffs(220, 87).addBox(-1.5F, -1.5F, -3.5F, 2.0F, 2.0F, 5.5F), PartPose.offsetAndRotation(6.0F, -13.7F, 0.0F, 3.14159F, 0.0F, -0.89884F));
        PartDefinition left_fist2_r1 = left_fist2.addOrReplaceChild("left_fist2_r1", CubeListBuilder.create().texOffs(128, 98).addBox(-3.0F, -1.0F, -2.5F, 6.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -3.5F, 0.0F, 0.0F, 0.0F, 0.13963F));

        // Every texOffs u value lies from 128 upward and every v value from 0 to 98, all within
        // this 256 by 256 texture.
        return LayerDefinition.create(meshdefinition, 256, 256);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // HierarchicalModel's keyframe animation adds offsets onto each part's current pose.
        // Without this reset, the values from the last frame would pile up and the parts would
        // drift further every frame.
        this.root().getAllParts().forEach(ModelPart::resetPose);

        // Each call advances its state by ageInTicks at speed 1.0 and applies the animation only
        // while that state is started. Several can run at once, and their offsets are added
        // together in this order on top of the reset pose.
        this.animate(entity.idleAnimationState, BonkChoiAnimations.IDLE, ageInTicks, 1.0F);
        this.animate(entity.attackAnimationState, BonkChoiAnimations.ATTACK, ageInTicks, 1.0F);
        this.animate(entity.specialAnimationState, BonkChoiAnimations.FINAL_ATTACK, ageInTicks, 1.0F);
        this.animate(entity.deathAnimationState, BonkChoiAnimations.DIED, ageInTicks, 1.0F);

    }

    /**
     * HierarchicalModel renders from this part, and animate searches its descendants by name.
     */
    @Override
    public ModelPart root() {
        return root;
    }
}
