/*
 * Builds the standard nut body, two mirrored halves each carrying an eye, and animates it each
 * frame from the spawn, idle, hurt and death states on a NuezEntity. createBodyLayer produces the
 * part tree once on a 256 by 256 texture; the constructor stores the part baked from it, and
 * setupAnim resets and re-poses that tree every frame. The geometry matches NuezMediumModel minus
 * its extra rotated pieces and extra right-half box, with the pupil at y -1.55, and the idle uses
 * NuezAnimations.IDLE instead of IDLE_MEDIUM.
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

public class NuezModel<T extends NuezEntity> extends HierarchicalModel<T> {
    /**
     * Layer key "pvz:nuez", layer "main"; the part baked under this key must come from
     * createBodyLayer so that the child names animated by NuezAnimations exist.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("pvz", "nuez"), "main");
    private final ModelPart root;

    public NuezModel(ModelPart root) {
        this.root = root;
    }

    /**
     * Part names here (nut_body, left_half, right_half, eye_left, eye_right) are what the keyframe
     * animations address by name, so renaming a part silently detaches its animation.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Pivot at y 25 and the halves' -1 give an origin of 24, where the lowest box ends, so the
        // nut rests on the entity's ground line.
        PartDefinition nut_body = partdefinition.addOrReplaceChild("nut_body", CubeListBuilder.create(), PartPose.offset(0.0F, 25.0F, 0.0F));

        // Boxes are x, y, z, width, height, depth; all start at local x -4.5 and the pivot is at
        // +4.5, so this half covers 0 up to 7.5 in nut_body space at its widest slab (y -13.5,
        // height 6, depth 15).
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
        // Eye pivot at y -11, z -7.8 sits 0.3 ahead of the widest slab's front (z -7.5); its three
        // boxes step forward 0.4 each and shrink, layering white, iris and pupil depths.
        left_half.addOrReplaceChild("eye_left", CubeListBuilder.create().texOffs(16, 32).addBox(-1.7F, -2.1F, 0.0F, 3.4F, 4.2F, 0.5F)
                .texOffs(32, 32).addBox(-1.3F, -1.6F, -0.4F, 2.6F, 3.2F, 0.5F)
                .texOffs(48, 32).addBox(-0.75F, -1.55F, -0.8F, 1.5F, 1.6F, 0.5F)
                , PartPose.offset(0.0F, -11.0F, -7.8F));

        // Boxes are offset so that, with the pivot at x -4.5, the widest slab runs from -7.5 to 0
        // and the two halves meet exactly at x 0, giving a 15-unit total width.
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
                , PartPose.offset(-4.5F, -1.0F, 0.0F));
        // Same three boxes and pivot as eye_left; because it is a child of right_half it follows
        // that half's pivot and any animation on it.
        right_half.addOrReplaceChild("eye_right", CubeListBuilder.create().texOffs(16, 32).addBox(-1.7F, -2.1F, 0.0F, 3.4F, 4.2F, 0.5F)
                .texOffs(32, 32).addBox(-1.3F, -1.6F, -0.4F, 2.6F, 3.2F, 0.5F)
                .texOffs(48, 32).addBox(-0.75F, -1.55F, -0.8F, 1.5F, 1.6F, 0.5F)
                , PartPose.offset(0.0F, -11.0F, -7.8F));
        // Texture dimensions must equal the image's, since UV offsets reach 223 on both axes.
        return LayerDefinition.create(meshdefinition, 256, 256);
    }

    @Override
    public void setupAnim(T nut, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Clears last frame's animated offsets and rotations, which animate would otherwise stack
        // onto.
        this.root().getAllParts().forEach(ModelPart::resetPose);
        // Each animate call only affects parts while its state is running; calls are applied in
        // this order, with later ones adding to earlier ones on shared parts.
        this.animate(nut.spawnAnimationState, NuezAnimations.SPAWN, ageInTicks, 1F);
        this.animate(nut.idleAnimationState, NuezAnimations.IDLE, ageInTicks, 1F);
        this.animate(nut.hurtAnimationState, NuezAnimations.HURT, ageInTicks, 1F);
        this.animate(nut.deathAnimationState, NuezAnimations.DIED, ageInTicks, 1F);
    }

    @Override
    public ModelPart root() {
        return this.root;
    }
}
