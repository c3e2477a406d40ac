/*
 * Builds and drives a hierarchical entity model whose part tree hangs under a "sombra_verde" node:
 * a body on hips and torso, a hooded head, arms, cloak and cape chains, and a ring of ground and
 * orbiting aura pieces. createBodyLayer builds that tree on a 128x128 texture, and the constructor
 * is handed the baked root and picks out the parts it uses directly. On each frame setupAnim
 * resets every pose, turns the head toward the look direction, and then plays whichever animation
 * states the entity exposes through the five small interfaces declared here. renderGlow and
 * getCollar let layer renderers draw the whole tree or only the collar branch.
 */
package net.alleza.pvz.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.alleza.pvz.client.animation.SombraVerdeAnimations;

/**
 * Works for any Entity type, because the animation hooks are found by instanceof checks on the
 * interfaces below rather than by requiring a particular entity class.
 */
public class SombraVerdeModel<T extends Entity> extends HierarchicalModel<T> {
    /**
     * Key under which createBodyLayer's definition is registered and later baked into the
     * ModelPart passed to the constructor: namespace "pvz", path "sombra_verde", layer "main".
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "sombra_verde"), "main");

    /**
     * Top of the baked tree, above the "sombra_verde" node; root(), renderGlow and the base
     * rendering all start here.
     */
    private final ModelPart modelRoot;
    /**
     * The "sombra_verde" node, whose subtree setupAnim resets every frame.
     */
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart collar;

    public SombraVerdeModel(final ModelPart modelRoot) {
        this.modelRoot = modelRoot;
        // The child names looked up here and below must match those created in createBodyLayer,
        // since the lookups resolve by exact name.
        this.root = modelRoot.getChild("sombra_verde");
        final ModelPart hips = this.root.getChild("hips");
        // Kept as a field because setupAnim changes its rotation directly each frame.
        this.head = hips.getChild("torso").getChild("head");
        this.collar = hips.getChild("torso").getChild("collar");
    }

    /** Collar part (under hips > torso), drawn alone by SombraVerdeCollarLayer. */
    public ModelPart getCollar() {
        return this.collar;
    }

    /**
     * Renders the full tree from modelRoot with the caller's consumer, light and overlay; no parts
     * are filtered here, so which pixels show up as glow depends on the consumer and texture the
     * caller passes in.
     */
    public void renderGlow(final PoseStack poseStack, final VertexConsumer consumer,
                           final int packedLight, final int packedOverlay) {
        this.modelRoot.render(poseStack, consumer, packedLight, packedOverlay);
    }

    /**
     * Builds the part tree in Minecraft's model space, where Y grows downward and child offsets
     * are relative to the parent's pivot; the texture is 128x128, matching the size passed on the
     * last line.
     */
    public static LayerDefinition createBodyLayer() {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.getRoot();

        // A Y offset of 24 puts this pivot at ground level, so every part below is placed relative
        // to the entity's feet.
        final PartDefinition sombraVerde = root.addOrReplaceChild("sombra_verde",
                CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

        // Hip pivot 3 units above the ground; its 2-high box spans from that pivot down to 1 unit
        // above ground.
        final PartDefinition hips = sombraVerde.addOrReplaceChild("hips",
                CubeListBuilder.create().texOffs(42, 88)
                        .addBox(-3.5F, 0.0F, -2.5F, 7, 2, 5),
                PartPose.offset(0.0F, -3.0F, 0.0F));

        // The hl pieces split yaw and roll between two parts: this empty part only turns about Y,
        // and the child below adds its Z roll inside that turned frame, so each can be animated
        // without disturbing the other.
        final PartDefinition hl1YawL = hips.addOrReplaceChild("hl1_yaw_l", CubeListBuilder.create(),
                PartPose.offsetAndRotation(3.0F, 0.5F, 0.0F, 0.0F, 0.15F, 0.0F));
        final PartDefinition hl1L = hl1YawL.addOrReplaceChild("hl1_l",
                CubeListBuilder.create().texOffs(66, 88)
                        .addBox(0.0F, -0.5F, -3.0F, 5, 1, 6),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.15F));
        // The tip hinges at X 5, the outer edge of hl1_l's 5-wide box, and adds 0.17 rad of roll
        // on top of its parent's 0.15.
        hl1L.addOrReplaceChild("hl1_tip_l",
                CubeListBuilder.create().texOffs(90, 101)
                        .addBox(0.0F, -0.5F, -2.0F, 4, 1, 4),
                PartPose.offsetAndRotation(5.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.17F));

        final PartDefinition hl2YawL = hips.addOrReplaceChild("hl2_yaw_l", CubeListBuilder.create(),
                PartPose.offsetAndRotation(2.0F, 0.5F, -2.5F, 0.0F, 0.95F, 0.0F));
        final PartDefinition hl2L = hl2YawL.addOrReplaceChild("hl2_l",
                CubeListBuilder.create().texOffs(66, 88)
                        .addBox(0.0F, -0.5F, -3.0F, 5, 1, 6),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.15F));
        hl2L.addOrReplaceChild("hl2_tip_l",
                CubeListBuilder.create().texOffs(90, 101)
                        .addBox(0.0F, -0.5F, -2.0F, 4, 1, 4),
                PartPose.offsetAndRotation(5.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.17F));

        // The torso box runs from Y -9 up to the hip pivot and is tilted 0.1 rad about X, which
        // also tilts every part attached to it.
        final PartDefinition torso = hips.addOrReplaceChild("torso",
                CubeListBuilder.create().texOffs(56, 49)
                        .addBox(-4.0F, -9.0F, -3.0F, 8, 9, 6),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.1F, 0.0F, 0.0F));

        // Sits at Y -9, the top of the torso; this branch, cord included, is the one getCollar
        // returns.
        final PartDefinition collar = torso.addOrReplaceChild("collar",
                CubeListBuilder.create().texOffs(78, 78)
                        .addBox(-4.0F, -1.0F, -3.5F, 8, 2, 7),
                PartPose.offset(0.0F, -9.0F, 0.0F));
        collar.addOrReplaceChild("cord",
                CubeListBuilder.create().texOffs(44, 78)
                        .addBox(-4.5F, 1.0F, -4.0F, 9, 1, 8),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Holds two boxes with separate UV regions, a 4x4x3 body and a 2x1x2 piece on top, pushed
        // to Z -4.1 so it sits just in front of the torso's Z -3 face.
        final PartDefinition bell = torso.addOrReplaceChild("bell",
                CubeListBuilder.create()
                        .texOffs(88, 88).addBox(-2.0F, 0.0F, -1.0F, 4, 4, 3)
                        .texOffs(50, 107).addBox(-1.0F, -1.0F, -0.5F, 2, 1, 2),
                PartPose.offset(0.0F, -7.0F, -4.1F));
        // A 7x7x6 box at the bell's own pivot that fully encloses the bell's 4x4x3 box.
        bell.addOrReplaceChild("bell_glow",
                CubeListBuilder.create().texOffs(0, 65)
                        .addBox(-3.5F, -1.5F, -2.5F, 7, 7, 6),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // The arm rolls -0.7 rad and the forearm +1.4 rad, so the forearm ends at a net +0.7 rad
        // roll. Each child is offset 4 down, the height of its parent's box, so joints meet at box
        // ends.
        final PartDefinition armL = torso.addOrReplaceChild("arm_l",
                CubeListBuilder.create().texOffs(102, 88)
                        .addBox(-1.5F, 0.0F, -1.5F, 3, 4, 3),
                PartPose.offsetAndRotation(5.0F, -8.0F, 0.0F, 0.0F, 0.0F, -0.7F));
        final PartDefinition forearmL = armL.addOrReplaceChild("forearm_l",
                CubeListBuilder.create().texOffs(102, 88)
                        .addBox(-1.5F, 0.0F, -1.5F, 3, 4, 3),
                PartPose.offsetAndRotation(0.0F, 4.0F, 0.0F, 0.0F, 0.0F, 1.4F));
        forearmL.addOrReplaceChild("hand_l",
                CubeListBuilder.create().texOffs(60, 101)
                        .addBox(-1.5F, 0.0F, -1.5F, 3, 3, 3),
                PartPose.offset(0.0F, 4.0F, 0.0F));

        // Pivots at the top of the torso, Y -9 from the torso pivot, which gives 24 - 3 - 9 = 12
        // in model space before the torso's tilt; the 14x14x12 head box rises from there.
        final PartDefinition head = torso.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(32, 0)
                        .addBox(-7.0F, -14.0F, -6.0F, 14, 14, 12),
                PartPose.offset(0.0F, -9.0F, 0.0F));
        // Same front face as the head box but inflated by 0.3 on every side, so its front reaches
        // Z -6.3 and covers the head's Z -6 face without sharing the same plane.
        head.addOrReplaceChild("mask",
                CubeListBuilder.create().texOffs(58, 65)
                        .addBox(-7.0F, -14.0F, -6.0F, 14, 10, 1, new CubeDeformation(0.3F)),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The eye pivot sits at Z -6.5, so its 1-deep box spans -7.5 to -6.5, just in front of the
        // inflated mask.
        head.addOrReplaceChild("eye_l",
                CubeListBuilder.create().texOffs(46, 101)
                        .addBox(-3.0F, -2.5F, -1.0F, 6, 5, 1),
                PartPose.offsetAndRotation(4.0F, -9.0F, -6.5F, 0.0F, 0.0F, -0.15F));

        // The muzzle's 5-deep box extends forward from the head front at Z -6 to -11, and the lip
        // is offset a further -5 to sit at its front end.
        final PartDefinition muzzle = head.addOrReplaceChild("muzzle",
                CubeListBuilder.create().texOffs(88, 65)
                        .addBox(-3.0F, -3.0F, -5.0F, 6, 6, 5),
                PartPose.offset(0.0F, -2.5F, -6.0F));
        muzzle.addOrReplaceChild("lip",
                CubeListBuilder.create().texOffs(24, 78)
                        .addBox(-4.0F, -4.0F, -2.0F, 8, 8, 2),
                PartPose.offset(0.0F, 0.0F, -5.0F));

        final PartDefinition browLeaf1 = head.addOrReplaceChild("brow_leaf_1",
                CubeListBuilder.create()
                        .texOffs(72, 107).addBox(-0.5F, -0.5F, -1.0F, 1, 1, 1)
                        .texOffs(64, 107).addBox(-1.5F, -0.5F, -2.0F, 3, 1, 1)
                        .texOffs(72, 101).addBox(-2.5F, -0.5F, -6.0F, 5, 1, 4),
                PartPose.offsetAndRotation(0.0F, -14.3F, -6.3F, 0.2F, 0.0F, 0.0F));
        // Hinges at Z -6, the far end of brow_leaf_1's longest box (Z -6 to -2), and bends a
        // further 0.45 rad on top of the first leaf's 0.2.
        browLeaf1.addOrReplaceChild("brow_leaf_2",
                CubeListBuilder.create()
                        .texOffs(40, 107).addBox(-1.5F, -0.5F, -2.0F, 3, 1, 2)
                        .texOffs(58, 107).addBox(-0.5F, -0.5F, -4.0F, 1, 1, 2),
                PartPose.offsetAndRotation(0.0F, 0.0F, -6.0F, 0.45F, 0.0F, 0.0F));

        // The hood pieces wrap the head box (X -7 to 7, Y -14 to 0, Z -6 to 6): the top sits at Y
        // -16 to -14, the back at Z 6 to 9, and the sides at X 7 to 9 and -9 to -7; hood_top2 then
        // rises from -16 to -18.
        head.addOrReplaceChild("hood_top",
                CubeListBuilder.create().texOffs(0, 30)
                        .addBox(-9.0F, -16.0F, -8.0F, 18, 2, 17),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        head.addOrReplaceChild("hood_back",
                CubeListBuilder.create().texOffs(70, 30)
                        .addBox(-9.0F, -16.0F, 6.0F, 18, 16, 3),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        head.addOrReplaceChild("hood_side_l",
                CubeListBuilder.create().texOffs(0, 0)
                        .addBox(7.0F, -16.0F, -8.0F, 2, 16, 14),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        head.addOrReplaceChild("hood_top2",
                CubeListBuilder.create().texOffs(0, 49)
                        .addBox(-7.0F, -18.0F, -6.0F, 14, 2, 14),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Four stacked tips, each offset -4 (its parent's box height) and shrinking from 8 to 2
        // wide; their X rotations add up, so hood_tip4 is turned 0.12 + 0.18 + 0.22 + 0.28 = 0.80
        // rad from the head.
        final PartDefinition hoodTip1 = head.addOrReplaceChild("hood_tip1",
                CubeListBuilder.create().texOffs(26, 65)
                        .addBox(-4.0F, -4.0F, -4.0F, 8, 4, 8),
                PartPose.offsetAndRotation(0.0F, -18.0F, 2.0F, -0.12F, 0.0F, 0.0F));
        final PartDefinition hoodTip2 = hoodTip1.addOrReplaceChild("hood_tip2",
                CubeListBuilder.create().texOffs(0, 78)
                        .addBox(-3.0F, -4.0F, -3.0F, 6, 4, 6),
                PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, -0.18F, 0.0F, 0.0F));
        final PartDefinition hoodTip3 = hoodTip2.addOrReplaceChild("hood_tip3",
                CubeListBuilder.create().texOffs(108, 78)
                        .addBox(-2.0F, -4.0F, -2.0F, 4, 4, 4),
                PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, -0.22F, 0.0F, 0.0F));
        hoodTip3.addOrReplaceChild("hood_tip4",
                CubeListBuilder.create().texOffs(16, 107)
                        .addBox(-1.0F, -3.0F, -1.0F, 2, 3, 2),
                PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, -0.28F, 0.0F, 0.0F));

        // Right-hand parts reuse the left UVs with mirror() and negate the X offset and the roll
        // sign; boxes whose left version starts at X 0 are shifted to end at X 0 instead.
        head.addOrReplaceChild("eye_r",
                CubeListBuilder.create().mirror().texOffs(46, 101)
                        .addBox(-3.0F, -2.5F, -1.0F, 6, 5, 1),
                PartPose.offsetAndRotation(-4.0F, -9.0F, -6.5F, 0.0F, 0.0F, 0.15F));
        head.addOrReplaceChild("hood_side_r",
                CubeListBuilder.create().mirror().texOffs(0, 0)
                        .addBox(-9.0F, -16.0F, -8.0F, 2, 16, 14),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Cape links hang from each other by their parent's box height (4, 3, 3) and widen from 18
        // to 24 while staying centred on X 0; their tilts build up to 0.04 + 3 x 0.08 = 0.28 rad
        // at cape_4.
        final PartDefinition cape1 = torso.addOrReplaceChild("cape_1",
                CubeListBuilder.create().texOffs(0, 88).addBox(-9.0F, 0.0F, 0.0F, 18, 4, 3),
                PartPose.offsetAndRotation(0.0F, -10.0F, 6.5F, 0.04F, 0.0F, 0.0F));
        final PartDefinition cape2 = cape1.addOrReplaceChild("cape_2",
                CubeListBuilder.create().texOffs(0, 101).addBox(-10.0F, 0.0F, 0.0F, 20, 3, 3),
                PartPose.offsetAndRotation(0.0F, 4.0F, 0.0F, 0.08F, 0.0F, 0.0F));
        final PartDefinition cape3 = cape2.addOrReplaceChild("cape_3",
                CubeListBuilder.create().texOffs(54, 95).addBox(-11.0F, 0.0F, 0.0F, 22, 3, 3),
                PartPose.offsetAndRotation(0.0F, 3.0F, 0.0F, 0.08F, 0.0F, 0.0F));
        cape3.addOrReplaceChild("cape_4",
                CubeListBuilder.create().texOffs(0, 95).addBox(-12.0F, 0.0F, 0.0F, 24, 3, 3),
                PartPose.offsetAndRotation(0.0F, 3.0F, 0.0F, 0.08F, 0.0F, 0.0F));

        // cloak_l2 hangs at Y 6, the bottom of this 6-high box, and rolls a further -0.1 rad on
        // top of the -0.2 here.
        final PartDefinition cloakL = torso.addOrReplaceChild("cloak_l",
                CubeListBuilder.create().texOffs(84, 49).addBox(0.0F, 0.0F, 0.0F, 2, 6, 8),
                PartPose.offsetAndRotation(5.0F, -9.0F, 1.5F, 0.0F, 0.0F, -0.2F));
        cloakL.addOrReplaceChild("cloak_l2",
                CubeListBuilder.create().texOffs(104, 49).addBox(0.0F, 0.0F, 0.0F, 2, 6, 8),
                PartPose.offsetAndRotation(0.0F, 6.0F, 0.0F, 0.0F, 0.0F, -0.1F));

        final PartDefinition armR = torso.addOrReplaceChild("arm_r",
                CubeListBuilder.create().mirror().texOffs(102, 88)
                        .addBox(-1.5F, 0.0F, -1.5F, 3, 4, 3),
                PartPose.offsetAndRotation(-5.0F, -8.0F, 0.0F, 0.0F, 0.0F, 0.7F));
        final PartDefinition forearmR = armR.addOrReplaceChild("forearm_r",
                CubeListBuilder.create().mirror().texOffs(102, 88)
                        .addBox(-1.5F, 0.0F, -1.5F, 3, 4, 3),
                PartPose.offsetAndRotation(0.0F, 4.0F, 0.0F, 0.0F, 0.0F, -1.4F));
        forearmR.addOrReplaceChild("hand_r",
                CubeListBuilder.create().mirror().texOffs(60, 101)
                        .addBox(-1.5F, 0.0F, -1.5F, 3, 3, 3),
                PartPose.offset(0.0F, 4.0F, 0.0F));

        final PartDefinition cloakR = torso.addOrReplaceChild("cloak_r",
                CubeListBuilder.create().mirror().texOffs(84, 49)
                        .addBox(-2.0F, 0.0F, 0.0F, 2, 6, 8),
                PartPose.offsetAndRotation(-5.0F, -9.0F, 1.5F, 0.0F, 0.0F, 0.2F));
        cloakR.addOrReplaceChild("cloak_r2",
                CubeListBuilder.create().mirror().texOffs(104, 49)
                        .addBox(-2.0F, 0.0F, 0.0F, 2, 6, 8),
                PartPose.offsetAndRotation(0.0F, 6.0F, 0.0F, 0.0F, 0.0F, 0.1F));

        // Mirror of hl1_yaw_l: X offset, yaw and roll all change sign, and the boxes run from -5
        // to 0 so they extend outward on the right.
        final PartDefinition hl1YawR = hips.addOrReplaceChild("hl1_yaw_r", CubeListBuilder.create(),
                PartPose.offsetAndRotation(-3.0F, 0.5F, 0.0F, 0.0F, -0.15F, 0.0F));
        final PartDefinition hl1R = hl1YawR.addOrReplaceChild("hl1_r",
                CubeListBuilder.create().mirror().texOffs(66, 88)
                        .addBox(-5.0F, -0.5F, -3.0F, 5, 1, 6),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.15F));
        hl1R.addOrReplaceChild("hl1_tip_r",
                CubeListBuilder.create().mirror().texOffs(90, 101)
                        .addBox(-4.0F, -0.5F, -2.0F, 4, 1, 4),
                PartPose.offsetAndRotation(-5.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.17F));

        final PartDefinition hl2YawR = hips.addOrReplaceChild("hl2_yaw_r", CubeListBuilder.create(),
                PartPose.offsetAndRotation(-2.0F, 0.5F, -2.5F, 0.0F, -0.95F, 0.0F));
        final PartDefinition hl2R = hl2YawR.addOrReplaceChild("hl2_r",
                CubeListBuilder.create().mirror().texOffs(66, 88)
                        .addBox(-5.0F, -0.5F, -3.0F, 5, 1, 6),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.15F));
        hl2R.addOrReplaceChild("hl2_tip_r",
                CubeListBuilder.create().mirror().texOffs(90, 101)
                        .addBox(-4.0F, -0.5F, -2.0F, 4, 1, 4),
                PartPose.offsetAndRotation(-5.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.17F));

        // Eight flat tiles at ground level on a circle of radius about 13, alternating two UV
        // regions. The axis tiles are centred at 13 units, and the diagonal ones at (9.19, 9.19),
        // which gives 9.19 x 1.414 = 13.
        sombraVerde.addOrReplaceChild("aura_ground",
                CubeListBuilder.create()
                        .texOffs(106, 101).addBox(11.0F, -1.0F, -2.0F, 4, 1, 4)
                        .texOffs(0, 107).addBox(7.19F, -1.0F, 7.19F, 4, 1, 4)
                        .texOffs(106, 101).addBox(-2.0F, -1.0F, 11.0F, 4, 1, 4)
                        .texOffs(0, 107).addBox(-11.19F, -1.0F, 7.19F, 4, 1, 4)
                        .texOffs(106, 101).addBox(-15.0F, -1.0F, -2.0F, 4, 1, 4)
                        .texOffs(0, 107).addBox(-11.19F, -1.0F, -11.19F, 4, 1, 4)
                        .texOffs(106, 101).addBox(-2.0F, -1.0F, -15.0F, 4, 1, 4)
                        .texOffs(0, 107).addBox(7.19F, -1.0F, -11.19F, 4, 1, 4),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Six 2x2x2 cubes, 60 degrees apart on a horizontal circle of radius 16 around a pivot 22
        // units up, at varying heights; for example the centre (8, 13.86) gives 8 squared plus
        // 13.86 squared, about 256, which is 16 squared.
        sombraVerde.addOrReplaceChild("aura_orbit_a",
                CubeListBuilder.create()
                        .texOffs(24, 107).addBox(15.0F, -9.0F, -1.0F, 2, 2, 2)
                        .texOffs(32, 107).addBox(7.0F, 3.0F, 12.86F, 2, 2, 2)
                        .texOffs(24, 107).addBox(-9.0F, -3.0F, 12.86F, 2, 2, 2)
                        .texOffs(32, 107).addBox(-17.0F, 7.0F, -1.0F, 2, 2, 2)
                        .texOffs(24, 107).addBox(-9.0F, -7.0F, -14.86F, 2, 2, 2)
                        .texOffs(32, 107).addBox(7.0F, 1.0F, -14.86F, 2, 2, 2),
                PartPose.offset(0.0F, -22.0F, 0.0F));
        // Five cubes 72 degrees apart on a radius-13 circle around a pivot 18 units up, starting
        // near 20 degrees; for example the centre (12.22, 4.45) gives about 149 + 20 = 169, which
        // is 13 squared.
        sombraVerde.addOrReplaceChild("aura_orbit_b",
                CubeListBuilder.create()
                        .texOffs(32, 107).addBox(11.22F, 9.0F, 3.45F, 2, 2, 2)
                        .texOffs(24, 107).addBox(-1.45F, -7.0F, 11.99F, 2, 2, 2)
                        .texOffs(32, 107).addBox(-13.5F, 1.0F, 2.58F, 2, 2, 2)
                        .texOffs(24, 107).addBox(-8.27F, -11.0F, -11.78F, 2, 2, 2)
                        .texOffs(32, 107).addBox(7.0F, 5.0F, -11.24F, 2, 2, 2),
                PartPose.offset(0.0F, -18.0F, 0.0F));

        // Eight 6-high wisps rising from the ground at radius 13, placed at 22.5 degrees plus
        // multiples of 45 so they fall between the ground tiles; 12.01 squared plus 4.97 squared
        // is about 169. Their UVs alternate between two columns.
        sombraVerde.addOrReplaceChild("aura_wisp_1",
                CubeListBuilder.create().texOffs(114, 88).addBox(-0.5F, -6.0F, -0.5F, 1, 6, 1),
                PartPose.offset(12.01F, 0.0F, 4.97F));
        sombraVerde.addOrReplaceChild("aura_wisp_2",
                CubeListBuilder.create().texOffs(118, 88).addBox(-0.5F, -6.0F, -0.5F, 1, 6, 1),
                PartPose.offset(4.97F, 0.0F, 12.01F));
        sombraVerde.addOrReplaceChild("aura_wisp_3",
                CubeListBuilder.create().texOffs(114, 88).addBox(-0.5F, -6.0F, -0.5F, 1, 6, 1),
                PartPose.offset(-4.97F, 0.0F, 12.01F));
        sombraVerde.addOrReplaceChild("aura_wisp_4",
                CubeListBuilder.create().texOffs(118, 88).addBox(-0.5F, -6.0F, -0.5F, 1, 6, 1),
                PartPose.offset(-12.01F, 0.0F, 4.97F));
        sombraVerde.addOrReplaceChild("aura_wisp_5",
                CubeListBuilder.create().texOffs(114, 88).addBox(-0.5F, -6.0F, -0.5F, 1, 6, 1),
                PartPose.offset(-12.01F, 0.0F, -4.97F));
        sombraVerde.addOrReplaceChild("aura_wisp_6",
                CubeListBuilder.create().texOffs(118, 88).addBox(-0.5F, -6.0F, -0.5F, 1, 6, 1),
                PartPose.offset(-4.97F, 0.0F, -12.01F));
        sombraVerde.addOrReplaceChild("aura_wisp_7",
                CubeListBuilder.create().texOffs(114, 88).addBox(-0.5F, -6.0F, -0.5F, 1, 6, 1),
                PartPose.offset(4.97F, 0.0F, -12.01F));
        sombraVerde.addOrReplaceChild("aura_wisp_8",
                CubeListBuilder.create().texOffs(118, 88).addBox(-0.5F, -6.0F, -0.5F, 1, 6, 1),
                PartPose.offset(12.01F, 0.0F, -4.97F));

        // The 128x128 size must match the texture bound when rendering, or every texOffs above
        // would sample the wrong area.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Returns the top of the tree, so HierarchicalModel's rendering and its name lookups for
     * animated parts cover every part built above.
     */
    @Override
    public ModelPart root() {
        return this.modelRoot;
    }

    /**
     * An entity opts into each animation by implementing the matching interface; setupAnim simply
     * skips any it doesn't implement.
     */
    public interface IdleAnimated {
        AnimationState getIdleAnimationState();
    }

    public interface AttackAnimated {
        AnimationState getAttackAnimationState();
    }

    public interface SuperAttackAnimated {
        AnimationState getSuperAttackAnimationState();
    }

    public interface DeathAnimated {
        AnimationState getDeathAnimationState();
    }

    public interface SpecialReadyAnimated {
        AnimationState getSpecialReadyAnimationState();
    }

    @Override
    public void setupAnim(final T entity, final float limbSwing, final float limbSwingAmount,
                          final float ageInTicks, final float netHeadYaw, final float headPitch) {
        // Puts every part under "sombra_verde" back to its built pose, because the head turn and
        // the animations below add to the current values and would otherwise pile up from frame to
        // frame.
        this.root.getAllParts().forEach(ModelPart::resetPose);

        // Yaw is limited to plus or minus 30 degrees; a netHeadYaw of 45 becomes 30 degrees, or
        // about 0.524 rad, added to the head.
        this.head.yRot += Mth.clamp(netHeadYaw, -30.0F, 30.0F) * Mth.DEG_TO_RAD;
        // Pitch is clamped to plus or minus 20 degrees and then halved, so a headPitch of -40
        // gives -10 degrees, or about -0.175 rad.
        this.head.xRot += Mth.clamp(headPitch, -20.0F, 20.0F) * Mth.DEG_TO_RAD * 0.5F;

        // Each animate call advances its state to ageInTicks and applies keyframes only if that
        // state has been started, so several states can play in the same frame, each adding on top
        // of the head turn.
        if (entity instanceof IdleAnimated idleEntity) {
            this.animate(idleEntity.getIdleAnimationState(), SombraVerdeAnimations.IDLE, ageInTicks);
        }
        if (entity instanceof SpecialReadyAnimated specialEntity) {
            this.animate(specialEntity.getSpecialReadyAnimationState(),
                    SombraVerdeAnimations.SPECIAL_READY, ageInTicks);
        }
        if (entity instanceof DeathAnimated deathEntity) {
            this.animate(deathEntity.getDeathAnimationState(), SombraVerdeAnimations.DIED, ageInTicks);
        }
        if (entity instanceof AttackAnimated attackEntity) {
            this.animate(attackEntity.getAttackAnimationState(), SombraVerdeAnimations.ATTACK, ageInTicks);
        }
        if (entity instanceof SuperAttackAnimated superEntity) {
            this.animate(superEntity.getSuperAttackAnimationState(), SombraVerdeAnimations.SUPER_ATTACK, ageInTicks);
        }
    }
}
