/*
 * Builds the cherry-pair plant mesh and poses it each frame. createBodyLayer hangs every part
 * under one "plant" pivot: two cherry bodies with face and brow children, a two-segment stem over
 * each cherry, and three leaves on top. setupAnim restores every part to its defined pose, then
 * passes the "plant" part, a fuse progress read from the entity, and the tick age to
 * PetacerezaAnimations, which changes the parts in place.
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
import net.alleza.pvz.client.animation.PetacerezaAnimations;
import net.alleza.pvz.entity.pvz1.PetacerezaEntity;

/**
 * Modelo de la Petacereza. Solo expone crear el arbol de
 * partes y orquestar la animacion (delegada a
 * {@link PetacerezaAnimations}).
 */
public final class PetacerezaModel extends HierarchicalModel<PetacerezaEntity> {

    /**
     * The ModelPart given to the constructor must be baked from createBodyLayer, because setupAnim
     * looks up a child named "plant" in it.
     */
    public static final ModelLayerLocation LAYER =
        new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("pvz", "petacereza"), "main");

    private final ModelPart root;

    public PetacerezaModel(ModelPart root) {
        this.root = root;
    }

    /**
     * Model space puts the ground at y = 24 with negative y pointing up, so every part is placed
     * upward from the single "plant" pivot at y 24, and moving that pivot moves the whole plant.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // ── Cluster principal ──
        PartDefinition plant = root.addOrReplaceChild("plant", CubeListBuilder.create(),
            PartPose.offset(0f, 24f, 0f));

        // ── Cereza izquierda ─────────────────────────────────────────
        PartDefinition left = plant.addOrReplaceChild("left",
            CubeListBuilder.create()
                .texOffs(0, 0)
                .addBox(-6f, -5f, -6f, 12f, 10f, 12f)
                .texOffs(0, 0)
                .addBox(-5f, -6f, -5f, 10f, 12f, 10f)
                .texOffs(0, 0)
                .addBox(-7f, -4f, -5f, 14f, 8f, 10f),
            PartPose.offsetAndRotation(
                -7f + 0.1f, -11f + 3.4f, 0f - 0.8f,
                0f, 0f, -0.085f));

        // Face boxes have zero offset from the cherry, so they follow its pose; each layer starts
        // further forward in z (-6.35, -6.77, -6.85) so it sits just in front of the one behind
        // it.
        left.addOrReplaceChild("leftFace",
            CubeListBuilder.create()
                .texOffs(64, 16).addBox(1.25f, -1.1f, -6.35f, 3.4f, 2.8f, 0.6f)
                .texOffs(96, 0).addBox(1.55f, -0.85f, -6.77f, 1.25f, 2f, 0.6f)
                .texOffs(112, 0).addBox(1.7f, -0.75f, -6.85f, 0.65f, 0.65f, 0.4f)
                .texOffs(96, 0).addBox(-4.5f, -0.15f, -6.35f, 3.1f, 0.5f, 0.5f)
                .texOffs(64, 32).addBox(-0.8f, 2.9f, -6.23f, 1.6f, 1.8f, 0.55f)
                .texOffs(112, 0).addBox(-4.5f, -4.2f, -6.13f, 2.2f, 1.2f, 0.25f),
            PartPose.offset(0f, 0f, 0f));

        // Brow boxes are centred on their pivot (x from -2.3 to 2.3), so the ±0.23 rad roll tilts
        // each brow about its middle; the two brows mirror each other in x offset and roll.
        left.addOrReplaceChild("leftBrowL",
            CubeListBuilder.create().texOffs(64, 0)
                .addBox(-2.3f, -0.6f, -0.35f, 4.6f, 1.2f, 0.8f),
            PartPose.offsetAndRotation(-3.15f, -1.65f, -6.67f, 0f, 0f, 0.23f));

        left.addOrReplaceChild("leftBrowR",
            CubeListBuilder.create().texOffs(64, 0)
                .addBox(-2.3f, -0.6f, -0.35f, 4.6f, 1.2f, 0.8f),
            PartPose.offsetAndRotation(3.15f, -1.65f, -6.67f, 0f, 0f, -0.23f));

        // ── Cereza derecha ────────────────────────────────────────────
        PartDefinition right = plant.addOrReplaceChild("right",
            CubeListBuilder.create()
                .texOffs(0, 0)
                .addBox(-6.48f, -5.4f, -6.48f, 12.96f, 10.8f, 12.96f)
                .texOffs(0, 0)
                .addBox(-5.4f, -6.48f, -5.4f, 10.8f, 12.96f, 10.8f)
                .texOffs(0, 0)
                .addBox(-7.56f, -4.32f, -5.4f, 15.12f, 8.64f, 10.8f),
            PartPose.offsetAndRotation(
                7.3f, -7.0f, 1.3f,
                0f, 0f, 0.085f));

        // The right cherry's body boxes are the left one's scaled by 1.08 (12 → 12.96, -6 → -6.48,
        // 14 → 15.12), so this face sits further forward, around z -6.86 to -7.4, to stay in front
        // of the larger body.
        right.addOrReplaceChild("rightFace",
            CubeListBuilder.create()
                .texOffs(64, 16).addBox(-5.02f, -1.19f, -6.86f, 3.67f, 3.02f, 0.65f)
                .texOffs(64, 16).addBox(1.35f, -1.19f, -6.86f, 3.67f, 3.02f, 0.65f)
                .texOffs(96, 0).addBox(-3.02f, -0.92f, -7.31f, 1.35f, 2.16f, 0.65f)
                .texOffs(96, 0).addBox(1.67f, -0.92f, -7.31f, 1.35f, 2.16f, 0.65f)
                .texOffs(112, 0).addBox(-3.56f, -0.81f, -7.4f, 0.7f, 0.7f, 0.43f)
                .texOffs(112, 0).addBox(1.84f, -0.81f, -7.4f, 0.7f, 0.7f, 0.43f)
                .texOffs(64, 32).addBox(-2.48f, 3.13f, -6.73f, 4.97f, 1.73f, 0.59f)
                .texOffs(64, 16).addBox(-2.05f, 3.19f, -6.8f, 1.19f, 0.76f, 0.54f)
                .texOffs(64, 16).addBox(-0.59f, 3.19f, -6.8f, 1.19f, 0.76f, 0.54f)
                .texOffs(64, 16).addBox(0.86f, 3.19f, -6.8f, 1.19f, 0.76f, 0.54f)
                .texOffs(112, 0).addBox(-4.86f, -4.54f, -6.62f, 2.38f, 1.3f, 0.27f),
            PartPose.offset(0f, 0f, 0f));

        // Same brow as on the left cherry, scaled by 1.08 (width 4.6 → 4.97, x offset 3.15 → 3.4,
        // z -6.67 → -7.2).
        right.addOrReplaceChild("rightBrowL",
            CubeListBuilder.create().texOffs(64, 0)
                .addBox(-2.48f, -0.65f, -0.38f, 4.97f, 1.3f, 0.86f),
            PartPose.offsetAndRotation(-3.4f, -1.78f, -7.2f, 0f, 0f, 0.23f));

        right.addOrReplaceChild("rightBrowR",
            CubeListBuilder.create().texOffs(64, 0)
                .addBox(-2.48f, -0.65f, -0.38f, 4.97f, 1.3f, 0.86f),
            PartPose.offsetAndRotation(3.4f, -1.78f, -7.2f, 0f, 0f, -0.23f));

        // ── Tallos ────────────────────────────────────────────────────
        PartDefinition stemLeft = plant.addOrReplaceChild("stemLeft",
            CubeListBuilder.create().texOffs(64, 64).addBox(-0.85f, -8f, -0.8f, 1.7f, 8f, 1.6f),
            PartPose.offsetAndRotation(-6.9f, -13.5f, -0.8f, 0.05f, 0f, 0.36f));
        // The tip pivots at y -7.8, just under the top of the 8-unit stem box, so it continues
        // from the stem's end; its roll adds to the parent's (0.36 + 0.22 rad) to curve the stem
        // further.
        stemLeft.addOrReplaceChild("stemLeftTip",
            CubeListBuilder.create().texOffs(64, 64).addBox(-0.8f, -6.7f, -0.75f, 1.6f, 7f, 1.5f),
            PartPose.offsetAndRotation(0f, -7.8f, 0f, 0f, 0f, 0.22f));

        // Each stem root shares x and z with its cherry (left -6.9, -0.8; right 7.3, 1.3), so
        // moving a cherry sideways means moving its stem too.
        PartDefinition stemRight = plant.addOrReplaceChild("stemRight",
            CubeListBuilder.create().texOffs(64, 64).addBox(-0.85f, -8f, -0.8f, 1.7f, 8f, 1.6f),
            PartPose.offsetAndRotation(7.3f, -12.9f, 1.3f, -0.03f, 0f, -0.34f));
        stemRight.addOrReplaceChild("stemRightTip",
            CubeListBuilder.create().texOffs(64, 64).addBox(-0.8f, -6.7f, -0.75f, 1.6f, 7f, 1.5f),
            PartPose.offsetAndRotation(0f, -7.8f, 0f, 0f, 0f, -0.25f));

        // ── Hojas ─────────────────────────────────────────────────────
        plant.addOrReplaceChild("leafLeft",
            CubeListBuilder.create()
                .texOffs(0, 64).addBox(-10.5f, -1f,   -2.0f, 10.5f, 1.3f, 5f)
                .texOffs(0, 64).addBox(-8.5f, -1.15f, -4.0f,  7.5f,  1.3f, 2f)
                .texOffs(0, 64).addBox(-7.3f, -1.2f,   3.0f,  6.3f,  1.3f, 2f)
                .texOffs(0, 64).addBox(-11.5f, -0.75f, -0.5f,   1.5f, 1.2f, 2.5f)
                .texOffs(0, 96).addBox(-8.5f, -1.36f,  0.3f,   8.5f, 0.35f, 0.8f),
            PartPose.offsetAndRotation(-0.35f, -26.1f, 0.5f,
                -0.08f, -0.16f, -0.28f));

        // Leaves hang from "plant" rather than from the stems, so posing a stem does not carry
        // them; leafLeft extends toward negative x and this one toward positive x, each with a
        // thin strip textured from (0, 96).
        plant.addOrReplaceChild("leafRight",
            CubeListBuilder.create()
                .texOffs(0, 64).addBox(0f,  -1f,   -2f,   9.5f,  1.3f, 5f)
                .texOffs(0, 64).addBox(1f, -1.1f, -4f,   7f,    1.3f, 2f)
                .texOffs(0, 64).addBox(1f, -1.1f,  3f,   6.4f,  1.3f, 1.7f)
                .texOffs(0, 64).addBox(9f, -0.8f,  -0.5f, 2f,   1.2f, 2f)
                .texOffs(0, 96).addBox(0f, -1.35f, 0.2f,  8.5f, 0.35f, 0.8f),
            PartPose.offsetAndRotation(0.1f, -26.0f, 0.6f,
                0.25f, 0.13f, 0.28f));

        plant.addOrReplaceChild("leafTop",
            CubeListBuilder.create()
                .texOffs(0, 64).addBox(-1f, -6f, -1f, 2f, 6f, 2f)
                .texOffs(0, 64).addBox(-3f, -6f, -0.7f, 6f, 3.2f, 1.6f)
                .texOffs(0, 96).addBox(-2f, -7.1f, -0.7f, 4f, 1.2f, 1.6f),
            PartPose.offsetAndRotation(0f, -26.3f, 0.5f,
                0.12f, 0f, -0.2f));

        // All texOffs above, up to u 112 and v 96, fall inside the 128×128 texture size declared
        // here.
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(PetacerezaEntity entity,
                          float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Animation code changes poses in place, so without this reset the previous frame's
        // offsets would stay and add up.
        root.getAllParts().forEach(ModelPart::resetPose);
        // Vanilla passes ageInTicks as tickCount plus the partial tick, so the difference is the
        // fraction of the current tick, letting fuse progress be read between ticks; getChild
        // throws if "plant" is missing.
        PetacerezaAnimations.apply(root.getChild("plant"),
            entity.getFuseProgress(ageInTicks - entity.tickCount),
            ageInTicks);
    }
}
