/*
 * Builds a two-halved nut body with a pair of eyes and poses it each frame from four animation
 * states held on a NuezEntity. createBodyLayer describes the part tree once (nut_body, then
 * left_half and right_half, each carrying an eye and small tilted pieces) on a 256 by 256 texture,
 * and the ModelPart baked from that description is what the constructor receives. setupAnim first
 * returns every part to its baked pose and then applies the spawn, medium idle, hurt and death
 * keyframes. Next to NuezModel, this geometry adds five rotated thin pieces, one extra box on the
 * right half and a slightly higher pupil.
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

public class NuezMediumModel<T extends NuezEntity> extends HierarchicalModel<T> {
    /**
     * Layer key with namespace "pvz", path "nuez_medium" and layer "main"; the part tree handed to
     * the constructor must be the one baked from createBodyLayer under this key, or the child
     * names used by the animations will not be found.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("pvz", "nuez_medium"), "main");
    /**
     * Top of the baked part tree; HierarchicalModel renders and animates everything reachable from
     * it through root().
     */
    private final ModelPart root;

    public NuezMediumModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Empty pivot part holding both halves; y = 25 plus each half's -1 puts the halves' origin
        // at 24, so the bottom box (y -1, height 1) ends exactly at 24, the usual ground line of
        // entity models.
        PartDefinition nut_body = partdefinition.addOrReplaceChild("nut_body", CubeListBuilder.create(), PartPose.offset(0.0F, 25.0F, 0.0F));

        // Each addBox takes x, y, z, then width, height, depth; the stacked slabs widen toward the
        // middle, peaking at 7.5 by 6 by 15 for y -13.5 to -7.5. Every box starts at local x -4.5
        // and the pivot sits at x 4.5, so this half spans 0 to at most 7.5 in nut_body space.
        PartDefinition left_half = nut_body.addOrReplaceChild("left_half", CubeListBuilder.create().texOffs(64, 0).addBox(-4.5F, -1.0F, -4.5F, 4.5F, 1.0F, 9.0F)
                .texOffs(91, 0).addBox(-4.5F, -2.5F, -5.5F, 5.5F, 1.5F, 11.0F)
                .texOffs(124, 0).addBox(-4.5F, -4.5F, -6.5F, 6.5F, 2.0F, 13.0F)
                .texOffs(163, 0).addBox(-4.5F, -7.5F, -7.0F, 7.0F, 3.0F, 14.0F)
                .texOffs(205, 0).addBox(-4.5F, -13.5F, -7.5F, 7.5F, 6.0F, 15.0F)
                .texOffs(64, 21).addBox(-4.5F, -16.5F, -7.0F, 7.0F, 3.0F, 14.0F)
                .texOffs(106, 21).addBox(-4.5F, -18.5F, -6.5F, 6.5F, 2.0F, 13.0F)
                .texOffs(145, 21).addBox(-4.5F, -20.0F, -5.5F, 5.5F, 1.5F, 11.0F)
                .texOffs(178, 21).addBox(-4.5F, -21.0F, -4.5F, 4.5F, 1.0F, 9.0F)
                .texOffs(205, 21).addBox(-4.5F, -22.0F, -3.0F, 3.0F, 1.0F, 6.0F)
                .texOffs(223, 21).addBox(-4.5F, -22.2F, -3.3F, 0.5F, 0.6F, 6.6F)
                .texOffs(64, 38).addBox(-4.5F, -21.2F, -4.8F, 0.5F, 0.8F, 9.6F)
                .texOffs(85, 38).addBox(-4.5F, -19.8F, -5.8F, 0.5F, 1.2F, 11.6F)
                .texOffs(110, 38).addBox(-4.5F, -18.6F, -6.8F, 0.5F, 2.0F, 13.6F)
                .texOffs(139, 38).addBox(-4.5F, -1.0F, -4.8F, 0.5F, 0.8F, 9.6F)
                .texOffs(160, 38).addBox(-4.5F, -2.4F, -5.8F, 0.5F, 1.2F, 11.6F)
                .texOffs(185, 38).addBox(-4.5F, -4.4F, -6.8F, 0.5F, 1.8F, 13.6F)
                .texOffs(214, 38).addBox(-4.5F, -22.3F, -0.5F, 1.5F, 0.4F, 1.0F)
                .texOffs(219, 38).addBox(-4.5F, -9.7F, -7.7F, 1.5F, 0.5F, 0.4F)
                , PartPose.offset(4.5F, -1.0F, 0.0F));
        // Thin slab tilted -0.27925 rad (about -16 degrees) about z; its pivot at -9.5 from the
        // half's origin lands at x -5 in nut_body space, mirroring right_half_r1 at +5.
        left_half.addOrReplaceChild("left_half_r1", CubeListBuilder.create().texOffs(0, 32).addBox(2.3F, -14.07F, -8.08F, 4.4F, 0.35F, 0.25F)
                , PartPose.offsetAndRotation(-9.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.27925F));
        // This and the next two children share one texture region and the same -0.41888 rad (about
        // -24 degrees) z tilt, differing only in their x start (3.95, 4.88, 5.81) and a slight y
        // drift.
        left_half.addOrReplaceChild("left_half_r2", CubeListBuilder.create().texOffs(54, 50).addBox(3.95F, -7.27F, -7.12F, 0.18F, 2.35F, 0.09F)
                , PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.41888F));
        left_half.addOrReplaceChild("left_half_r3", CubeListBuilder.create().texOffs(54, 50).addBox(4.88F, -7.33F, -7.12F, 0.18F, 2.35F, 0.09F)
                , PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.41888F));
        left_half.addOrReplaceChild("left_half_r4", CubeListBuilder.create().texOffs(54, 50).addBox(5.81F, -7.39F, -7.12F, 0.18F, 2.35F, 0.09F)
                , PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, 0.0F, 0.0F, -0.41888F));
        // Unlike its siblings this piece tilts 0.48869 rad (about 28 degrees) about x rather than
        // z, so it leans front to back.
        left_half.addOrReplaceChild("left_half_r5", CubeListBuilder.create().texOffs(54, 50).addBox(7.05F, -12.3F, 1.75F, 0.09F, 2.15F, 0.18F)
                , PartPose.offsetAndRotation(-4.5F, 0.0F, 0.0F, 0.48869F, 0.0F, 0.0F));
        // Three stacked boxes, each smaller and 0.4 further forward (z 0, -0.4, -0.8) from a pivot
        // at z -7.8, just in front of the widest slab's face at z -7.5; this pupil starts at y
        // -1.33, whereas NuezModel uses -1.55.
        left_half.addOrReplaceChild("eye_left", CubeListBuilder.create().texOffs(16, 32).addBox(-1.7F, -2.1F, 0.0F, 3.4F, 4.2F, 0.5F)
                .texOffs(32, 32).addBox(-1.3F, -1.6F, -0.4F, 2.6F, 3.2F, 0.5F)
                .texOffs(48, 32).addBox(-0.75F, -1.33F, -0.8F, 1.5F, 1.6F, 0.5F)
                , PartPose.offset(0.0F, -11.0F, -7.8F));

        // Mirror of left_half: its boxes are shifted so that with the pivot at x -4.5 the widest
        // slab spans -7.5 to 0, meeting left_half at x 0. The last box, reusing texture offset
        // 0,32, has no counterpart on the left.
        PartDefinition right_half = nut_body.addOrReplaceChild("right_half", CubeListBuilder.create().texOffs(64, 54).addBox(0.0F, -1.0F, -4.5F, 4.5F, 1.0F, 9.0F)
                .texOffs(91, 54).addBox(-1.0F, -2.5F, -5.5F, 5.5F, 1.5F, 11.0F)
                .texOffs(124, 54).addBox(-2.0F, -4.5F, -6.5F, 6.5F, 2.0F, 13.0F)
                .texOffs(163, 54).addBox(-2.5F, -7.5F, -7.0F, 7.0F, 3.0F, 14.0F)
                .texOffs(205, 54).addBox(-3.0F, -13.5F, -7.5F, 7.5F, 6.0F, 15.0F)
                .texOffs(0, 75).addBox(-2.5F, -16.5F, -7.0F, 7.0F, 3.0F, 14.0F)
                .texOffs(42, 75).addBox(-2.0F, -18.5F, -6.5F, 6.5F, 2.0F, 13.0F)
                .texOffs(81, 75).addBox(-1.0F, -20.0F, -5.5F, 5.5F, 1.5F, 11.0F)
                .texOffs(114, 75).addBox(0.0F, -21.0F, -4.5F, 4.5F, 1.0F, 9.0F)
                .texOffs(141, 75).addBox(1.5F, -22.0F, -3.0F, 3.0F, 1.0F, 6.0F)
                .texOffs(159, 75).addBox(4.0F, -22.2F, -3.3F, 0.5F, 0.6F, 6.6F)
                .texOffs(174, 75).addBox(4.0F, -21.2F, -4.8F, 0.5F, 0.8F, 9.6F)
                .texOffs(195, 75).addBox(4.0F, -19.8F, -5.8F, 0.5F, 1.2F, 11.6F)
                .texOffs(220, 75).addBox(4.0F, -18.6F, -6.8F, 0.5F, 2.0F, 13.6F)
                .texOffs(0, 92).addBox(4.0F, -1.0F, -4.8F, 0.5F, 0.8F, 9.6F)
                .texOffs(21, 92).addBox(4.0F, -2.4F, -5.8F, 0.5F, 1.2F, 11.6F)
                .texOffs(46, 92).addBox(4.0F, -4.4F, -6.8F, 0.5F, 1.8F, 13.6F)
                .texOffs(75, 92).addBox(3.0F, -22.3F, -0.5F, 1.5F, 0.4F, 1.0F)
                .texOffs(80, 92).addBox(3.0F, -9.7F, -7.7F, 1.5F, 0.5F, 0.4F)
                .texOffs(0, 32).addBox(-2.2F, -5.6F, -7.24F, 1.2F, 0.32F, 0.36F)
                , PartPose.offset(-4.5F, -1.0F, 0.0F));
        // Same slab as left_half_r1 with x start negated and the angle sign flipped so the two
        // tilt symmetrically.
        right_half.addOrReplaceChild("right_half_r1", CubeListBuilder.create().texOffs(0, 32).addBox(-6.7F, -14.07F, -8.08F, 4.4F, 0.35F, 0.25F)
                , PartPose.offsetAndRotation(9.5F, 0.0F, 0.0F, 0.0F, 0.0F, 0.27925F));
        right_half.addOrReplaceChild("eye_right", CubeListBuilder.create().texOffs(16, 32).addBox(-1.7F, -2.1F, 0.0F, 3.4F, 4.2F, 0.5F)
                .texOffs(32, 32).addBox(-1.3F, -1.6F, -0.4F, 2.6F, 3.2F, 0.5F)
                .texOffs(48, 32).addBox(-0.75F, -1.33F, -0.8F, 1.5F, 1.6F, 0.5F)
                , PartPose.offset(0.0F, -11.0F, -7.8F));
        // Texture size must match the 256 by 256 image, since texture offsets up to 223 are used
        // above.
        return LayerDefinition.create(meshdefinition, 256, 256);
    }

    @Override
    public void setupAnim(T nut, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // animate changes part poses in place, so without this reset the previous frame's offsets
        // and rotations would carry over and accumulate.
        this.root().getAllParts().forEach(ModelPart::resetPose);
        // Applied in fixed order; each call only moves parts while its AnimationState is running,
        // and a later animation touching the same part adds on top of the earlier ones.
        this.animate(nut.spawnAnimationState, NuezAnimations.SPAWN, ageInTicks, 1F);
        this.animate(nut.idleAnimationState, NuezAnimations.IDLE_MEDIUM, ageInTicks, 1F);
        this.animate(nut.hurtAnimationState, NuezAnimations.HURT, ageInTicks, 1F);
        this.animate(nut.deathAnimationState, NuezAnimations.DIED, ageInTicks, 1F);
    }

    /**
     * HierarchicalModel walks and renders from this part, so it must return the tree passed to the
     * constructor.
     */
    @Override
    public ModelPart root() {
        return this.root;
    }
}
