/*
 * Builds the client-side mesh for the Colipoder entity and plays its keyframe animations.
 * createBodyLayer declares two top-level groups: a cluster of paired leaf blades spread in rings,
 * and a body made of a stem and a head with many tilted lumps, all sampled from one 256x128
 * texture. The baked part tree is handed to the constructor and exposed through root(), which
 * HierarchicalModel uses to find parts by name. Every frame, setupAnim first resets all parts to
 * their rest pose. It then applies the entity's idle, attack and death animation states on top.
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
import net.alleza.pvz.client.animation.ColipoderAnimations;
import net.alleza.pvz.entity.pvz2.ColipoderEntity;

/**
 * T is bounded by ColipoderEntity so setupAnim can read the entity's three AnimationState fields
 * directly, without a cast.
 */
public class ColipoderModel<T extends ColipoderEntity> extends HierarchicalModel<T> {

    /**
     * Layer key with namespace "pvz", path "colipoder" and layer name "main"; the definition built
     * by createBodyLayer is registered and baked under this key.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(
                    ResourceLocation.fromNamespaceAndPath("pvz", "colipoder"),
                    "main"
            );

    /**
     * Baked part tree. Its only child groups are "leaves" and "body", so every part name used by
     * an animation must appear somewhere in the tree built below.
     */
    private final ModelPart root;

    /**
     * Keyframe animations find parts by their string names under this root, so renaming a part in
     * createBodyLayer breaks any animation channel that targets it.
     */
    public ColipoderModel(ModelPart root) {
        this.root = root;
    }

    /**
     * Pure geometry. Each leaf and head piece is a child with its own pivot and rotation, so
     * tilting a piece does not affect its siblings. The builder returns a fresh LayerDefinition on
     * each call and keeps no state.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition meshRoot = mesh.getRoot();

        // Empty group used only as a shared pivot. Its y of 23 sits one unit above the body's
        // origin of 24, because model Y grows downward.
        PartDefinition leaves = meshRoot.addOrReplaceChild("leaves", CubeListBuilder.create(), PartPose.offset(0.0F, 23.0F, 0.0F));

        // Leaves come in pairs: a wide blade and a narrow tip given the same pose, so they rotate
        // as one piece. Here the blade spans z -10..-2 and the tip spans z -13..-10, so the tip
        // starts exactly where the blade ends.
        leaves.addOrReplaceChild("leaves_r1", CubeListBuilder.create().texOffs(78, 39).addBox(-3.0F, -0.5F, -10.0F, 6.0F, 1.0F, 8.0F), PartPose.offsetAndRotation(0.0F, -0.5F, 0.0F, -0.48869F, 0.0F, 0.0F));

        leaves.addOrReplaceChild("leaves_r2", CubeListBuilder.create().texOffs(244, 25).addBox(-1.5F, -0.5F, -13.0F, 3.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -0.5F, 0.0F, -0.48869F, 0.0F, 0.0F));

        // Same blade shape as the first pair, raised by 0.5. The yaw of -0.66323 here and +0.66323
        // on the next pair place the two blades as mirror images to the left and right.
        leaves.addOrReplaceChild("leaves_r3", CubeListBuilder.create().texOffs(106, 39).addBox(-3.0F, -0.5F, -10.0F, 6.0F, 1.0F, 8.0F), PartPose.offsetAndRotation(0.0F, -1.0F, 0.0F, -0.38397F, -0.66323F, 0.0F));

        leaves.addOrReplaceChild("leaves_r4", CubeListBuilder.create().texOffs(134, 64).addBox(-1.5F, -0.5F, -13.0F, 3.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -1.0F, 0.0F, -0.38397F, -0.66323F, 0.0F));

        leaves.addOrReplaceChild("leaves_r5", CubeListBuilder.create().texOffs(134, 39).addBox(-3.0F, -0.5F, -10.0F, 6.0F, 1.0F, 8.0F), PartPose.offsetAndRotation(0.0F, -1.0F, 0.0F, -0.38397F, 0.66323F, 0.0F));

        leaves.addOrReplaceChild("leaves_r6", CubeListBuilder.create().texOffs(146, 64).addBox(-1.5F, -0.5F, -13.0F, 3.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -1.0F, 0.0F, -0.38397F, 0.66323F, 0.0F));

        // Shorter blades, seven deep instead of eight, at ground level. Their yaw of ±1.39626
        // swings them almost sideways, and they have a slightly flatter pitch than the pairs
        // before.
        leaves.addOrReplaceChild("leaves_r7", CubeListBuilder.create().texOffs(226, 39).addBox(-3.0F, -0.5F, -9.0F, 6.0F, 1.0F, 7.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.31416F, -1.39626F, 0.0F));

        leaves.addOrReplaceChild("leaves_r8", CubeListBuilder.create().texOffs(158, 64).addBox(-1.5F, -0.5F, -12.0F, 3.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.31416F, -1.39626F, 0.0F));

        leaves.addOrReplaceChild("leaves_r9", CubeListBuilder.create().texOffs(0, 49).addBox(-3.0F, -0.5F, -9.0F, 6.0F, 1.0F, 7.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.31416F, 1.39626F, 0.0F));

        leaves.addOrReplaceChild("leaves_r10", CubeListBuilder.create().texOffs(170, 64).addBox(-1.5F, -0.5F, -12.0F, 3.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.31416F, 1.39626F, 0.0F));

        // Six-deep blades pushed down to y 0.5 with a yaw of ±2.26893, so they reach backward.
        // Pitch keeps easing off (-0.24435) the farther back the blade points.
        leaves.addOrReplaceChild("leaves_r11", CubeListBuilder.create().texOffs(200, 49).addBox(-3.0F, -0.5F, -8.0F, 6.0F, 1.0F, 6.0F), PartPose.offsetAndRotation(0.0F, 0.5F, 0.0F, -0.24435F, -2.26893F, 0.0F));

        leaves.addOrReplaceChild("leaves_r12", CubeListBuilder.create().texOffs(182, 64).addBox(-1.5F, -0.5F, -11.0F, 3.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.5F, 0.0F, -0.24435F, -2.26893F, 0.0F));

        leaves.addOrReplaceChild("leaves_r13", CubeListBuilder.create().texOffs(224, 49).addBox(-3.0F, -0.5F, -8.0F, 6.0F, 1.0F, 6.0F), PartPose.offsetAndRotation(0.0F, 0.5F, 0.0F, -0.24435F, 2.26893F, 0.0F));

        leaves.addOrReplaceChild("leaves_r14", CubeListBuilder.create().texOffs(194, 64).addBox(-1.5F, -0.5F, -11.0F, 3.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.5F, 0.0F, -0.24435F, 2.26893F, 0.0F));

        // A yaw of -3.14159 (half a turn) points this pair straight back, closing the outer ring
        // opposite the first pair.
        leaves.addOrReplaceChild("leaves_r15", CubeListBuilder.create().texOffs(0, 57).addBox(-3.0F, -0.5F, -8.0F, 6.0F, 1.0F, 6.0F), PartPose.offsetAndRotation(0.0F, 0.5F, 0.0F, -0.20944F, -3.14159F, 0.0F));

        leaves.addOrReplaceChild("leaves_r16", CubeListBuilder.create().texOffs(206, 64).addBox(-1.5F, -0.5F, -11.0F, 3.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.5F, 0.0F, -0.20944F, -3.14159F, 0.0F));

        // Two short raised pairs (y -1.5 and -1.7) with a steeper pitch of -0.5236. Their yaws are
        // not exact mirrors (-0.34907 vs 0.38397), so the two blades sit unevenly.
        leaves.addOrReplaceChild("leaves_r17", CubeListBuilder.create().texOffs(232, 57).addBox(-3.0F, -0.5F, -7.0F, 6.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -1.5F, 0.0F, -0.5236F, -0.34907F, 0.0F));

        leaves.addOrReplaceChild("leaves_r18", CubeListBuilder.create().texOffs(218, 64).addBox(-1.5F, -0.5F, -10.0F, 3.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -1.5F, 0.0F, -0.5236F, -0.34907F, 0.0F));

        leaves.addOrReplaceChild("leaves_r19", CubeListBuilder.create().texOffs(0, 64).addBox(-3.0F, -0.5F, -7.0F, 6.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -1.7F, 0.0F, -0.5236F, 0.38397F, 0.0F));

        leaves.addOrReplaceChild("leaves_r20", CubeListBuilder.create().texOffs(230, 64).addBox(-1.5F, -0.5F, -10.0F, 3.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -1.7F, 0.0F, -0.5236F, 0.38397F, 0.0F));

        // Upper ring of eight pairs at y -5. Their positive pitch tilts them the opposite way from
        // the lower leaves. Blade spans z -6..-1 and tip z -9..-6. Yaw steps by about 0.7854 per
        // pair, from 0 through -5.49779, which covers a full turn.
        leaves.addOrReplaceChild("leaves_r21", CubeListBuilder.create().texOffs(24, 57).addBox(-4.0F, -0.5F, -6.0F, 8.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.62832F, 0.0F, 0.0F));

        leaves.addOrReplaceChild("leaves_r22", CubeListBuilder.create().texOffs(22, 64).addBox(-2.0F, -0.5F, -9.0F, 4.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.62832F, 0.0F, 0.0F));

        // In this upper ring, pitch alternates between 0.62832 and 0.66323 from one pair to the
        // next, so neighbouring blades do not lie at exactly the same angle.
        leaves.addOrReplaceChild("leaves_r23", CubeListBuilder.create().texOffs(50, 57).addBox(-4.0F, -0.5F, -6.0F, 8.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.66323F, -0.7854F, 0.0F));

        leaves.addOrReplaceChild("leaves_r24", CubeListBuilder.create().texOffs(36, 64).addBox(-2.0F, -0.5F, -9.0F, 4.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.66323F, -0.7854F, 0.0F));

        leaves.addOrReplaceChild("leaves_r25", CubeListBuilder.create().texOffs(76, 57).addBox(-4.0F, -0.5F, -6.0F, 8.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.62832F, -1.5708F, 0.0F));

        leaves.addOrReplaceChild("leaves_r26", CubeListBuilder.create().texOffs(50, 64).addBox(-2.0F, -0.5F, -9.0F, 4.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.62832F, -1.5708F, 0.0F));

        leaves.addOrReplaceChild("leaves_r27", CubeListBuilder.create().texOffs(102, 57).addBox(-4.0F, -0.5F, -6.0F, 8.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.66323F, -2.35619F, 0.0F));

        leaves.addOrReplaceChild("leaves_r28", CubeListBuilder.create().texOffs(64, 64).addBox(-2.0F, -0.5F, -9.0F, 4.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.66323F, -2.35619F, 0.0F));

        // A yaw of -3.14159 is the fourth of the eight steps, so this pair faces opposite to the
        // ring's first pair.
        leaves.addOrReplaceChild("leaves_r29", CubeListBuilder.create().texOffs(128, 57).addBox(-4.0F, -0.5F, -6.0F, 8.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.62832F, -3.14159F, 0.0F));

        leaves.addOrReplaceChild("leaves_r30", CubeListBuilder.create().texOffs(78, 64).addBox(-2.0F, -0.5F, -9.0F, 4.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.62832F, -3.14159F, 0.0F));

        leaves.addOrReplaceChild("leaves_r31", CubeListBuilder.create().texOffs(154, 57).addBox(-4.0F, -0.5F, -6.0F, 8.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.66323F, -3.92699F, 0.0F));

        leaves.addOrReplaceChild("leaves_r32", CubeListBuilder.create().texOffs(92, 64).addBox(-2.0F, -0.5F, -9.0F, 4.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.66323F, -3.92699F, 0.0F));

        leaves.addOrReplaceChild("leaves_r33", CubeListBuilder.create().texOffs(180, 57).addBox(-4.0F, -0.5F, -6.0F, 8.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.62832F, -4.71239F, 0.0F));

        leaves.addOrReplaceChild("leaves_r34", CubeListBuilder.create().texOffs(106, 64).addBox(-2.0F, -0.5F, -9.0F, 4.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.62832F, -4.71239F, 0.0F));

        leaves.addOrReplaceChild("leaves_r35", CubeListBuilder.create().texOffs(206, 57).addBox(-4.0F, -0.5F, -6.0F, 8.0F, 1.0F, 5.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.66323F, -5.49779F, 0.0F));

        leaves.addOrReplaceChild("leaves_r36", CubeListBuilder.create().texOffs(120, 64).addBox(-2.0F, -0.5F, -9.0F, 4.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -5.0F, 0.0F, 0.66323F, -5.49779F, 0.0F));

        // Inner ring of eight smaller pairs at y -2.7: blade z -2.5..-0.5, tip z -4.5..-2.5. Yaw
        // again steps by 0.7854, but it starts at -0.3927, half a step, so these blades fall
        // between the upper ring's blades.
        leaves.addOrReplaceChild("leaves_r37", CubeListBuilder.create().texOffs(0, 70).addBox(-4.0F, -0.5F, -2.5F, 8.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.7854F, -0.3927F, 0.0F));

        leaves.addOrReplaceChild("leaves_r38", CubeListBuilder.create().texOffs(242, 64).addBox(-2.0F, -0.5F, -4.5F, 4.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.7854F, -0.3927F, 0.0F));

        // Pitch alternates between 0.7854 and 0.75049 across the inner ring, the same alternation
        // used in the upper ring.
        leaves.addOrReplaceChild("leaves_r39", CubeListBuilder.create().texOffs(20, 70).addBox(-4.0F, -0.5F, -2.5F, 8.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.75049F, -1.1781F, 0.0F));

        leaves.addOrReplaceChild("leaves_r40", CubeListBuilder.create().texOffs(160, 70).addBox(-2.0F, -0.5F, -4.5F, 4.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.75049F, -1.1781F, 0.0F));

        leaves.addOrReplaceChild("leaves_r41", CubeListBuilder.create().texOffs(40, 70).addBox(-4.0F, -0.5F, -2.5F, 8.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.7854F, -1.9635F, 0.0F));

        leaves.addOrReplaceChild("leaves_r42", CubeListBuilder.create().texOffs(172, 70).addBox(-2.0F, -0.5F, -4.5F, 4.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.7854F, -1.9635F, 0.0F));

        leaves.addOrReplaceChild("leaves_r43", CubeListBuilder.create().texOffs(60, 70).addBox(-4.0F, -0.5F, -2.5F, 8.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.75049F, -2.74889F, 0.0F));

        leaves.addOrReplaceChild("leaves_r44", CubeListBuilder.create().texOffs(184, 70).addBox(-2.0F, -0.5F, -4.5F, 4.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.75049F, -2.74889F, 0.0F));

        leaves.addOrReplaceChild("leaves_r45", CubeListBuilder.create().texOffs(80, 70).addBox(-4.0F, -0.5F, -2.5F, 8.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.7854F, -3.53429F, 0.0F));

        leaves.addOrReplaceChild("leaves_r46", CubeListBuilder.create().texOffs(196, 70).addBox(-2.0F, -0.5F, -4.5F, 4.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.7854F, -3.53429F, 0.0F));

        leaves.addOrReplaceChild("leaves_r47", CubeListBuilder.create().texOffs(100, 70).addBox(-4.0F, -0.5F, -2.5F, 8.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.75049F, -4.31969F, 0.0F));

        leaves.addOrReplaceChild("leaves_r48", CubeListBuilder.create().texOffs(208, 70).addBox(-2.0F, -0.5F, -4.5F, 4.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.75049F, -4.31969F, 0.0F));

        leaves.addOrReplaceChild("leaves_r49", CubeListBuilder.create().texOffs(120, 70).addBox(-4.0F, -0.5F, -2.5F, 8.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.7854F, -5.10509F, 0.0F));

        leaves.addOrReplaceChild("leaves_r50", CubeListBuilder.create().texOffs(220, 70).addBox(-2.0F, -0.5F, -4.5F, 4.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.7854F, -5.10509F, 0.0F));

        // The last inner step, -5.89049, is the start of -0.3927 plus seven steps of 0.7854, which
        // completes the ring.
        leaves.addOrReplaceChild("leaves_r51", CubeListBuilder.create().texOffs(140, 70).addBox(-4.0F, -0.5F, -2.5F, 8.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.75049F, -5.89049F, 0.0F));

        leaves.addOrReplaceChild("leaves_r52", CubeListBuilder.create().texOffs(232, 70).addBox(-2.0F, -0.5F, -4.5F, 4.0F, 1.0F, 2.0F), PartPose.offsetAndRotation(0.0F, -2.7F, 0.0F, 0.75049F, -5.89049F, 0.0F));

        // Separate top-level group at ground level (y 24), so the stem and head can be animated
        // apart from the leaves.
        PartDefinition body = meshRoot.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

        // Pivot at -4 plus box y -11..0 gives the stem body-space y -15..-4. The head's lower slab
        // below spans -15..-13, so the top of the stem is buried inside it and no gap shows.
        body.addOrReplaceChild("stem", CubeListBuilder.create().texOffs(68, 0).addBox(-4.0F, -11.0F, -3.5F, 8.0F, 11.0F, 7.0F), PartPose.offset(0.0F, -4.0F, 0.0F));

        // Kept in a variable because every head_r piece is attached to it and follows its pose.
        // Each texOffs call applies to the addBox that follows it, so the two boxes sample
        // different texture areas.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-9.0F, -9.0F, -8.0F, 18.0F, 9.0F, 16.0F)
                .texOffs(148, 0).addBox(-7.0F, -1.0F, -6.0F, 14.0F, 2.0F, 12.0F), PartPose.offset(0.0F, -14.0F, 0.0F));

        // Most head pieces come in mirrored pairs: pivot x and roll (z rotation) flip sign, and
        // the box x-range is flipped too. Here x -4..5 from pivot 4 gives 0..9, while the next
        // piece's -5..4 from pivot -4 gives -9..0.
        head.addOrReplaceChild("head_r1", CubeListBuilder.create().texOffs(200, 0).addBox(-4.0F, -6.0F, -4.5F, 9.0F, 6.0F, 8.0F), PartPose.offsetAndRotation(4.0F, -7.0F, -4.0F, 0.10472F, 0.0F, 0.13963F));

        head.addOrReplaceChild("head_r2", CubeListBuilder.create().texOffs(0, 25).addBox(-5.0F, -6.0F, -4.5F, 9.0F, 6.0F, 8.0F), PartPose.offsetAndRotation(-4.0F, -7.0F, -4.0F, 0.10472F, 0.0F, -0.13963F));

        head.addOrReplaceChild("head_r3", CubeListBuilder.create().texOffs(34, 25).addBox(-4.0F, -5.0F, -4.0F, 8.0F, 5.0F, 8.0F), PartPose.offsetAndRotation(4.0F, -7.0F, 4.0F, -0.10472F, 0.0F, 0.12217F));

        head.addOrReplaceChild("head_r4", CubeListBuilder.create().texOffs(66, 25).addBox(-4.0F, -5.0F, -4.0F, 8.0F, 5.0F, 8.0F), PartPose.offsetAndRotation(-4.0F, -7.0F, 4.0F, -0.10472F, 0.0F, -0.12217F));

        // Single unpaired piece on top of the head at y -11, yawed slightly by -0.13963.
        head.addOrReplaceChild("head_r5", CubeListBuilder.create().texOffs(98, 25).addBox(-4.0F, -4.0F, -4.0F, 9.0F, 4.0F, 8.0F), PartPose.offsetAndRotation(0.0F, -11.0F, -1.0F, 0.0F, -0.13963F, 0.0F));

        // Front pair at z -9, one unit beyond the main box's front face at -8. Their sizes differ
        // (7x7x3 vs 7x6x3), so this pair is not an exact mirror.
        head.addOrReplaceChild("head_r6", CubeListBuilder.create().texOffs(22, 39).addBox(-3.0F, -4.0F, -1.5F, 7.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(4.0F, -4.0F, -9.0F, 0.08727F, -0.10472F, 0.0F));

        head.addOrReplaceChild("head_r7", CubeListBuilder.create().texOffs(162, 39).addBox(-4.0F, -4.0F, -1.0F, 7.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(-3.0F, -4.0F, -9.0F, 0.08727F, 0.10472F, 0.0F));

        // Side pieces at x ±10, just outside the main box's x -9..9. They also differ in size
        // (3x7x10 vs 3x6x9).
        head.addOrReplaceChild("head_r8", CubeListBuilder.create().texOffs(98, 0).addBox(-2.0F, -4.0F, -5.0F, 3.0F, 7.0F, 10.0F), PartPose.offsetAndRotation(10.0F, -4.0F, -1.0F, 0.0F, 0.0F, 0.10472F));

        head.addOrReplaceChild("head_r9", CubeListBuilder.create().texOffs(124, 0).addBox(-1.0F, -3.5F, -4.0F, 3.0F, 6.0F, 9.0F), PartPose.offsetAndRotation(-10.0F, -4.0F, -1.0F, 0.0F, 0.0F, -0.10472F));

        // Back-facing pieces at z 8 and above, leaning back through a negative pitch, which layers
        // extra lumps over the rear face.
        head.addOrReplaceChild("head_r10", CubeListBuilder.create().texOffs(190, 25).addBox(-6.0F, -4.0F, -1.0F, 13.0F, 7.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -4.0F, 8.0F, -0.10472F, 0.0F, 0.0F));

        head.addOrReplaceChild("head_r11", CubeListBuilder.create().texOffs(26, 49).addBox(-4.0F, -2.0F, -1.5F, 8.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(0.0F, -12.0F, 6.5F, -0.17453F, 0.0F, 0.0F));

        head.addOrReplaceChild("head_r12", CubeListBuilder.create().texOffs(196, 39).addBox(-6.0F, -2.5F, -1.5F, 12.0F, 5.0F, 3.0F), PartPose.offsetAndRotation(0.0F, -1.5F, 8.5F, -0.10472F, 0.0F, 0.0F));

        head.addOrReplaceChild("head_r13", CubeListBuilder.create().texOffs(182, 39).addBox(-2.0F, -3.0F, -1.5F, 4.0F, 6.0F, 3.0F), PartPose.offsetAndRotation(8.0F, -7.0F, 8.5F, 0.0F, 0.0F, 0.13963F));

        head.addOrReplaceChild("head_r14", CubeListBuilder.create().texOffs(186, 49).addBox(-2.0F, -2.5F, -1.5F, 4.0F, 5.0F, 3.0F), PartPose.offsetAndRotation(-8.0F, -7.0F, 8.5F, 0.0F, 0.0F, -0.13963F));

        // Underside lumps hang below the head pivot (positive y) around the stem, and their left
        // and right positions differ from each other.
        head.addOrReplaceChild("head_r15", CubeListBuilder.create().texOffs(154, 25).addBox(-1.5F, -2.5F, -3.5F, 3.0F, 5.0F, 7.0F), PartPose.offsetAndRotation(5.5F, 0.5F, -1.5F, 0.0F, 0.0F, 0.13963F));

        head.addOrReplaceChild("head_r16", CubeListBuilder.create().texOffs(42, 39).addBox(-1.5F, -2.0F, -3.0F, 3.0F, 4.0F, 6.0F), PartPose.offsetAndRotation(-4.5F, 2.0F, -1.0F, 0.0F, 0.0F, -0.13963F));

        head.addOrReplaceChild("head_r17", CubeListBuilder.create().texOffs(60, 39).addBox(-1.5F, -2.0F, -3.0F, 3.0F, 4.0F, 6.0F), PartPose.offsetAndRotation(5.0F, 6.0F, -1.0F, 0.0F, 0.0F, 0.10472F));

        head.addOrReplaceChild("head_r18", CubeListBuilder.create().texOffs(170, 49).addBox(-1.5F, -1.5F, -2.5F, 3.0F, 3.0F, 5.0F), PartPose.offsetAndRotation(-4.5F, 7.0F, -0.5F, 0.0F, 0.0F, -0.10472F));

        head.addOrReplaceChild("head_r19", CubeListBuilder.create().texOffs(222, 25).addBox(-3.0F, -2.5F, -2.5F, 6.0F, 5.0F, 5.0F), PartPose.offsetAndRotation(7.0F, -9.5F, 6.5F, -0.13963F, 0.0F, 0.15708F));

        head.addOrReplaceChild("head_r20", CubeListBuilder.create().texOffs(0, 39).addBox(-3.0F, -2.5F, -2.5F, 6.0F, 5.0F, 5.0F), PartPose.offsetAndRotation(-7.0F, -9.5F, 6.5F, -0.13963F, 0.0F, -0.15708F));

        head.addOrReplaceChild("head_r21", CubeListBuilder.create().texOffs(50, 49).addBox(-3.5F, -2.0F, -2.0F, 7.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(1.5F, -12.0F, 8.0F, -0.13963F, 0.0F, 0.08727F));

        head.addOrReplaceChild("head_r22", CubeListBuilder.create().texOffs(72, 49).addBox(-3.5F, -2.0F, -2.0F, 7.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(-1.5F, -12.0F, 8.0F, -0.13963F, 0.0F, -0.08727F));

        // The last rear pairs follow the same mirror rule: x and roll flip sign, while pitch and z
        // stay the same.
        head.addOrReplaceChild("head_r23", CubeListBuilder.create().texOffs(234, 0).addBox(-2.5F, -3.0F, -3.0F, 5.0F, 6.0F, 6.0F), PartPose.offsetAndRotation(8.5F, -5.0F, 6.0F, -0.06981F, 0.0F, 0.13963F));

        head.addOrReplaceChild("head_r24", CubeListBuilder.create().texOffs(132, 25).addBox(-2.5F, -3.0F, -3.0F, 5.0F, 6.0F, 6.0F), PartPose.offsetAndRotation(-8.5F, -5.0F, 6.0F, -0.06981F, 0.0F, -0.13963F));

        head.addOrReplaceChild("head_r25", CubeListBuilder.create().texOffs(94, 49).addBox(-3.0F, -2.0F, -2.0F, 6.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(4.0F, -1.0F, 9.0F, -0.10472F, 0.0F, 0.10472F));

        head.addOrReplaceChild("head_r26", CubeListBuilder.create().texOffs(114, 49).addBox(-3.0F, -2.0F, -2.0F, 6.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(-4.0F, -1.0F, 9.0F, -0.10472F, 0.0F, -0.10472F));

        head.addOrReplaceChild("head_r27", CubeListBuilder.create().texOffs(134, 49).addBox(-2.5F, -2.0F, -2.0F, 5.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(3.5F, 2.0F, 6.0F, -0.05236F, 0.0F, 0.10472F));

        head.addOrReplaceChild("head_r28", CubeListBuilder.create().texOffs(152, 49).addBox(-2.5F, -2.0F, -2.0F, 5.0F, 4.0F, 4.0F), PartPose.offsetAndRotation(-3.5F, 2.0F, 6.0F, -0.05236F, 0.0F, -0.10472F));

        // 256 by 128 must match the texture size, and every box's UV rectangle must fit inside it.
        // A box takes 2*(depth+width) by depth+height. The 18x9x16 head box at 0,0 uses 68 by 25,
        // which is why the stem starts at u 68 and head_r2 at v 25.
        return LayerDefinition.create(mesh, 256, 128);
    }

    /**
     * Runs on every frame the entity is rendered. ageInTicks supplies the time from which each
     * AnimationState's elapsed progress is measured.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // animate adds keyframe offsets onto whatever pose the parts already hold. Without this
        // reset, each frame's offsets would pile onto the previous frame's and parts would drift
        // away.
        this.root().getAllParts().forEach(ModelPart::resetPose);

        // Each call does nothing unless that AnimationState has been started on the entity; speed
        // 1.0 plays the keyframes at their defined rate.
        this.animate(entity.idleAnimationState, ColipoderAnimations.IDLE, ageInTicks, 1.0f);

        // If idle and attack are both active, their offsets add together. Stopping one state on
        // the entity side is what keeps them from mixing.
        this.animate(entity.attackAnimationState, ColipoderAnimations.ATTACK, ageInTicks, 1.0f);

        // Applied last, but because offsets are summed, the order of these three calls does not
        // change the final pose.
        this.animate(entity.deathAnimationState, ColipoderAnimations.DIED, ageInTicks, 1.0f);
    }

    /**
     * Returns the baked tree from the constructor; HierarchicalModel renders and looks up parts by
     * name through this root.
     */
    @Override
    public ModelPart root() {
        return root;
    }
}
