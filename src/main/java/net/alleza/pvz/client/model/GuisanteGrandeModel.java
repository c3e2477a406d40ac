/*
 * Describes a stepped round body with two rings of small cubes around it, a tapering tail behind
 * it and four rods running alongside, all hung under one "guisante_grande" part. The constructor
 * keeps both the baked mesh root, which root() returns for HierarchicalModel's rendering and
 * animation lookups, and the "guisante_grande" child, whose subtree setupAnim resets. setupAnim
 * plays FLY only for entities implementing the nested FlyAnimated interface.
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
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.alleza.pvz.client.animation.GuisanteGrandeAnimations;

/**
 * T accepts any Entity; only entities implementing FlyAnimated get animated.
 */
public class GuisanteGrandeModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "guisante_grande"), "main");
    /**
     * Despite its name, this holds the "guisante_grande" child, not the model root; root() returns
     * modelRoot instead.
     */
    private final ModelPart root;
    private final ModelPart modelRoot;

    public GuisanteGrandeModel(ModelPart root) {
        this.modelRoot = root;
        this.root = root.getChild("guisante_grande");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Children offset by -7 cancel this 7, so the body's center sits at model y 0.
        PartDefinition guisante_grande = partdefinition.addOrReplaceChild("guisante_grande", CubeListBuilder.create(), PartPose.offset(0.0F, 7.0F, 0.0F));

        // Seven 2-high slabs stack from y -7 to 7. The widest, 14 across at y -1 to 1, shrinks
        // toward top and bottom, giving a stepped ball that also reaches z -7 to 7.
        guisante_grande.addOrReplaceChild("pea", CubeListBuilder.create().texOffs(32, 12).addBox(-3.0F, -7.0F, -3.0F, 6.0F, 2.0F, 6.0F).texOffs(84, 0).addBox(-5.0F, -5.0F, -3.0F, 10.0F, 2.0F, 6.0F).texOffs(40, 30).addBox(-3.0F, -5.0F, -5.0F, 6.0F, 2.0F, 2.0F).texOffs(56, 30).addBox(-3.0F, -5.0F, 3.0F, 6.0F, 2.0F, 2.0F).texOffs(36, 20).addBox(-6.0F, -3.0F, -2.0F, 12.0F, 2.0F, 4.0F).texOffs(28, 26).addBox(-5.0F, -3.0F, -4.0F, 10.0F, 2.0F, 2.0F).texOffs(52, 26).addBox(-5.0F, -3.0F, 2.0F, 10.0F, 2.0F, 2.0F).texOffs(72, 30).addBox(-3.0F, -3.0F, -6.0F, 6.0F, 2.0F, 2.0F).texOffs(88, 30).addBox(-3.0F, -3.0F, 4.0F, 6.0F, 2.0F, 2.0F).texOffs(0, 20).addBox(-7.0F, -1.0F, -2.0F, 14.0F, 2.0F, 4.0F).texOffs(100, 20).addBox(-6.0F, -1.0F, -4.0F, 12.0F, 2.0F, 2.0F).texOffs(0, 26).addBox(-6.0F, -1.0F, 2.0F, 12.0F, 2.0F, 2.0F).texOffs(0, 30).addBox(-4.0F, -1.0F, -6.0F, 8.0F, 2.0F, 2.0F).texOffs(20, 30).addBox(-4.0F, -1.0F, 4.0F, 8.0F, 2.0F, 2.0F).texOffs(64, 34).addBox(-2.0F, -1.0F, -7.0F, 4.0F, 2.0F, 1.0F).texOffs(74, 34).addBox(-2.0F, -1.0F, 6.0F, 4.0F, 2.0F, 1.0F).texOffs(68, 20).addBox(-6.0F, 1.0F, -2.0F, 12.0F, 2.0F, 4.0F).texOffs(76, 26).addBox(-5.0F, 1.0F, -4.0F, 10.0F, 2.0F, 2.0F).texOffs(100, 26).addBox(-5.0F, 1.0F, 2.0F, 10.0F, 2.0F, 2.0F).texOffs(104, 30).addBox(-3.0F, 1.0F, -6.0F, 6.0F, 2.0F, 2.0F).texOffs(0, 34).addBox(-3.0F, 1.0F, 4.0F, 6.0F, 2.0F, 2.0F).texOffs(0, 12).addBox(-5.0F, 3.0F, -3.0F, 10.0F, 2.0F, 6.0F).texOffs(16, 34).addBox(-3.0F, 3.0F, -5.0F, 6.0F, 2.0F, 2.0F).texOffs(32, 34).addBox(-3.0F, 3.0F, 3.0F, 6.0F, 2.0F, 2.0F).texOffs(56, 12).addBox(-3.0F, 5.0F, -3.0F, 6.0F, 2.0F, 6.0F), PartPose.offset(0.0F, -7.0F, 0.0F));

        // Six 2x2x2 cubes are centered 11 units from the body center at 60° steps in the XY plane.
        // For example, (5.5, 9.53) ≈ 11·(cos 60°, sin 60°). Their depths vary between -2, 0 and 2.
        guisante_grande.addOrReplaceChild("ring_a", CubeListBuilder.create().texOffs(48, 34).addBox(10.0F, -1.0F, -3.0F, 2.0F, 2.0F, 2.0F).texOffs(56, 34).addBox(4.5F, 8.53F, 1.0F, 2.0F, 2.0F, 2.0F).texOffs(48, 34).addBox(-6.5F, 8.53F, -1.0F, 2.0F, 2.0F, 2.0F).texOffs(56, 34).addBox(-12.0F, -1.0F, -3.0F, 2.0F, 2.0F, 2.0F).texOffs(48, 34).addBox(-6.5F, -10.53F, 1.0F, 2.0F, 2.0F, 2.0F).texOffs(56, 34).addBox(4.5F, -10.53F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.offset(0.0F, -7.0F, 0.0F));

        // Six 1-unit cubes sit at radius 9, rotated 30° from ring_a: (7.79, 4.5) ≈ 9·(cos 30°, sin
        // 30°). Their depths alternate among ±1 and ±3.
        guisante_grande.addOrReplaceChild("ring_b", CubeListBuilder.create().texOffs(84, 34).addBox(7.29F, 4.0F, 2.5F, 1.0F, 1.0F, 1.0F).texOffs(88, 34).addBox(-0.5F, 8.5F, -3.5F, 1.0F, 1.0F, 1.0F).texOffs(84, 34).addBox(-8.29F, 4.0F, 0.5F, 1.0F, 1.0F, 1.0F).texOffs(88, 34).addBox(-8.29F, -5.0F, -1.5F, 1.0F, 1.0F, 1.0F).texOffs(84, 34).addBox(-0.5F, -9.5F, 2.5F, 1.0F, 1.0F, 1.0F).texOffs(88, 34).addBox(7.29F, -5.0F, -3.5F, 1.0F, 1.0F, 1.0F), PartPose.offset(0.0F, -7.0F, 0.0F));

        // Four segments narrow from 8 to 6 to 4 to 2 across, running from z 6 (overlapping the
        // body's back face at 7) to z 26.
        guisante_grande.addOrReplaceChild("trail", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -4.0F, 0.0F, 8.0F, 8.0F, 4.0F).texOffs(24, 0).addBox(-3.0F, -3.0F, 4.0F, 6.0F, 6.0F, 5.0F).texOffs(66, 0).addBox(-2.0F, -2.0F, 9.0F, 4.0F, 4.0F, 5.0F).texOffs(80, 12).addBox(-1.0F, -1.0F, 14.0F, 2.0F, 2.0F, 6.0F), PartPose.offset(0.0F, -7.0F, 6.0F));

        // Relative to the body center at y -7, the four rod pivots sit at (±6.4, ±6.4), the
        // corners of a square; each rod runs 9 units along +Z from z 4.
        guisante_grande.addOrReplaceChild("line_1", CubeListBuilder.create().texOffs(46, 0).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 9.0F), PartPose.offset(6.4F, -0.6F, 4.0F));

        guisante_grande.addOrReplaceChild("line_2", CubeListBuilder.create().texOffs(46, 0).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 9.0F), PartPose.offset(-6.4F, -0.6F, 4.0F));

        guisante_grande.addOrReplaceChild("line_3", CubeListBuilder.create().texOffs(46, 0).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 9.0F), PartPose.offset(-6.4F, -13.4F, 4.0F));

        guisante_grande.addOrReplaceChild("line_4", CubeListBuilder.create().texOffs(46, 0).addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 9.0F), PartPose.offset(6.4F, -13.4F, 4.0F));

        // 128x128 is needed because UVs reach past 64. For example, the 6x2x2 box at texOffs(104,
        // 30) spans u up to 104 + 2·(6+2) = 120.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }

    @Override
    public ModelPart root() {
        return this.modelRoot;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

        // Resetting this subtree covers every cube, since "guisante_grande" is the mesh root's
        // only child.
        root.getAllParts().forEach(ModelPart::resetPose);

        // Entities not implementing FlyAnimated keep the reset, unanimated pose; FLY plays at the
        // default speed.
        if (entity instanceof FlyAnimated f) animate(f.getFlyAnimationState(), GuisanteGrandeAnimations.FLY, ageInTicks);

    }

    /**
     * Lets an entity hand over the AnimationState it starts and stops; the model only reads it.
     */
    public interface FlyAnimated {
        AnimationState getFlyAnimationState();
    }
}
