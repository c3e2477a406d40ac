/*
 * Builds the geometry of a flower-shaped entity model and drives it from the entity's animation
 * states. createBodyLayer describes a part tree: body, then stem, then head with its face, back
 * disc and petal group, plus a leaf group on the stem and three leaf bases on the body. The baked
 * ModelPart built from that description is handed to the constructor, which pulls the named parts
 * back out, so the child names used in createBodyLayer must stay in step with its getChild calls.
 * Each frame setupAnim resets every pose and replays up to three keyframe animations, and
 * renderToBuffer draws the whole tree from the root.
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
import net.alleza.pvz.client.animation.GirasolAnimations;
import net.alleza.pvz.entity.pvz1.GirasolEntity;

/**
 * T is bound to GirasolEntity so setupAnim can read the entity's three AnimationState fields
 * directly.
 */
public class GirasolModel<T extends GirasolEntity> extends HierarchicalModel<T> {

    /**
     * This key pairs createBodyLayer's output with the ModelPart given to the constructor, so
     * registration and lookup must use the same location.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "girasol"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart stem_r1;
    private final ModelPart head_r1;
    private final ModelPart petal_sway_r1;
    private final ModelPart leaf_sway_r1;

    /**
     * Each getChild goes one level down, so the lookups must follow the tree: stem under body,
     * head and leaf group under stem, petal group under head. A renamed part in createBodyLayer
     * makes construction fail here.
     */
    public GirasolModel(ModelPart root) {
        this.root        = root;
        this.body        = root.getChild("body");
        this.stem_r1     = body.getChild("stem_r1");
        this.head_r1     = stem_r1.getChild("head_r1");
        this.petal_sway_r1 = head_r1.getChild("petal_sway_r1");
        this.leaf_sway_r1  = stem_r1.getChild("leaf_sway_r1");
    }

    /**
     * Offsets are in model pixels with Y growing downward, and each PartPose is relative to its
     * parent, so negative Y places a child above its parent's pivot. For example, the head pivot
     * ends up at 24 - 2 - 7.35 = 14.65 from the model origin.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Raíz: pivot en los pies
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // Tallo (stem_r1) — pivot en base del tallo
        // Centrado en X/Z, sube 10px desde el pivot hasta y=-8
        PartDefinition stem_r1 = body.addOrReplaceChild("stem_r1",
                CubeListBuilder.create()
                        // box del tallo: w=2, h=10, d=2, UV origen (0,0)
                        .texOffs(0, 0)
                        .addBox(-1.0F, -8.0F, -0.5F, 2.0F, 10.0F, 2.0F,
                                new CubeDeformation(-0.05F)),
                PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.0F));

        // Cabeza (head_r1) — child del tallo, cerca de la punta
        PartDefinition head_r1 = stem_r1.addOrReplaceChild("head_r1",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(0.0F, -7.35F, 0.0F, 0.0F, 0.0F, 0.0F));

        // Disco frontal (caras visibles) — lado negativo de Z
        head_r1.addOrReplaceChild("face",
                CubeListBuilder.create()
                        .texOffs(42, 22).addBox(-3.0F, -3.0F, -3.0F, 6.0F, 1.0F, 2.0F)
                        // row -2
                        .texOffs(0, 22).addBox(-4.0F, -2.0F, -3.0F, 8.0F, 1.0F, 2.0F)
                        // row -1
                        .texOffs(15, 13).addBox(-5.0F, -1.0F, -3.0F, 10.0F, 1.0F, 2.0F)
                        // row 0
                        .texOffs(40, 13).addBox(-5.0F, 0.0F, -3.0F, 10.0F, 1.0F, 2.0F)
                        // row +1
                        .texOffs(0, 18).addBox(-5.0F, 1.0F, -3.0F, 10.0F, 1.0F, 2.0F)
                        // row +2
                        .texOffs(25, 18).addBox(-5.0F, 2.0F, -3.0F, 10.0F, 1.0F, 2.0F)
                        // row +3
                        .texOffs(21, 22).addBox(-4.0F, 3.0F, -3.0F, 8.0F, 1.0F, 2.0F)
                        // row +4
                        .texOffs(0, 26).addBox(-3.0F, 4.0F, -3.0F, 6.0F, 1.0F, 2.0F)

                        // Tick marks frontales (un poco más al frente)
                        .texOffs(34, 37).addBox(-3.0F, -2.0F, -4.0F, 6.0F, 1.0F, 1.0F)
                        .texOffs(0, 34).addBox(-4.0F, -1.0F, -4.0F, 8.0F, 1.0F, 1.0F)
                        .texOffs(19, 34).addBox(-4.0F, 0.0F, -4.0F, 8.0F, 1.0F, 1.0F)
                        .texOffs(38, 34).addBox(-4.0F, 1.0F, -4.0F, 8.0F, 1.0F, 1.0F)
                        .texOffs(0, 37).addBox(-4.0F, 2.0F, -4.0F, 8.0F, 1.0F, 1.0F)
                        .texOffs(49, 37).addBox(-3.0F, 3.0F, -4.0F, 6.0F, 1.0F, 1.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Disco posterior (caras no visibles desde frente, pero igual se renderiza)
        head_r1.addOrReplaceChild("back_disc",
                CubeListBuilder.create()
                        // row -3
                        .texOffs(19, 37).addBox(-3.0F, -3.0F, 1.5F, 6.0F, 1.0F, 1.0F)
                        // row -2
                        .texOffs(32, 30).addBox(-4.0F, -2.0F, 1.5F, 8.0F, 1.0F, 1.0F)
                        // row -1
                        .texOffs(9, 30).addBox(-5.0F, -1.0F, 1.5F, 10.0F, 1.0F, 1.0F)
                        // row 0
                        .texOffs(9, 30).addBox(-5.0F, 0.0F, 1.5F, 10.0F, 1.0F, 1.0F)
                        // row +1
                        .texOffs(9, 30).addBox(-5.0F, 1.0F, 1.5F, 10.0F, 1.0F, 1.0F)
                        // row +2
                        .texOffs(9, 30).addBox(-5.0F, 2.0F, 1.5F, 10.0F, 1.0F, 1.0F)
                        // row +3
                        .texOffs(32, 30).addBox(-4.0F, 3.0F, 1.5F, 8.0F, 1.0F, 1.0F)
                        // row +4
                        .texOffs(19, 37).addBox(-3.0F, 4.0F, 1.5F, 6.0F, 1.0F, 1.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Pétalos (petal_sway_r1) — sub-parte de la cabeza, child de head_r1
        // Pivot en el centro de la cabeza, cada pétalo rota alrededor del eje Z
        PartDefinition petals = head_r1.addOrReplaceChild("petal_sway_r1",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

        // 16 pétalos traseros (alternados en profundidad)
        // Cada petal_bXX_r1 es child de petals en su posición angular exacta
        petalBack(petals, "petal_b00_r1",  0.226F, -0.967F,  0.75F,  0.2299F);
        // Each row is (cx, cy) pivot, depth cz and rotZ, where rotZ equals atan2(cx, -cy), so the
        // petal, built upward from its pivot, points away from the head center. For example, b03
        // at (1.935, -0.327) gives atan2(1.935, 0.327) ≈ 1.403. Depth alternates 0.75 and 1.00, so
        // adjacent petals never share a plane.
        petalBack(petals, "petal_b01_r1",  0.799F, -1.016F,  1.00F,  0.6662F);
        petalBack(petals, "petal_b02_r1",  1.473F, -0.836F,  0.75F,  1.0543F);
        petalBack(petals, "petal_b03_r1",  1.935F, -0.327F,  1.00F,  1.4033F);
        petalBack(petals, "petal_b04_r1",  1.935F,  0.327F,  0.75F,  1.7383F);
        petalBack(petals, "petal_b05_r1",  1.473F,  0.836F,  1.00F,  2.0873F);
        petalBack(petals, "petal_b06_r1",  0.799F,  1.016F,  0.75F,  2.4754F);
        petalBack(petals, "petal_b07_r1",  0.226F,  0.967F,  1.00F,  2.9117F);
        // The second half mirrors the first: entry k and entry 15-k have opposite cx and rotZ with
        // the same cy and depth, so b08 is b07 reflected across X = 0.
        petalBack(petals, "petal_b08_r1", -0.226F,  0.967F,  0.75F, -2.9117F);
        petalBack(petals, "petal_b09_r1", -0.799F,  1.016F,  1.00F, -2.4754F);
        petalBack(petals, "petal_b10_r1", -1.473F,  0.836F,  0.75F, -2.0873F);
        petalBack(petals, "petal_b11_r1", -1.935F,  0.327F,  1.00F, -1.7383F);
        petalBack(petals, "petal_b12_r1", -1.935F, -0.327F,  0.75F, -1.4033F);
        petalBack(petals, "petal_b13_r1", -1.473F, -0.836F,  1.00F, -1.0543F);
        petalBack(petals, "petal_b14_r1", -0.799F, -1.016F,  0.75F, -0.6662F);
        petalBack(petals, "petal_b15_r1", -0.226F, -0.967F,  1.00F, -0.2299F);

        // 16 pétalos frontales (empujados hacia -Z)
        petalFront(petals, "petal_f00_r1",  0.000F, -0.850F, -0.50F,  0.0000F);
        // Pivots here trace an oval wider in X than in Y: f00 sits 0.85 from center, f04 sits 1.9
        // from center. The same atan2 rule sets rotZ, so f04 at (1.9, 0) gets π/2 and its tip
        // swings to +X. Depths alternate -0.50 and -0.25, placing these petals in front of the
        // back set (0.75 to 1.00).
        petalFront(petals, "petal_f01_r1",  0.446F, -0.912F, -0.25F,  0.4545F);
        petalFront(petals, "petal_f02_r1",  1.065F, -0.903F, -0.50F,  0.8676F);
        petalFront(petals, "petal_f03_r1",  1.657F, -0.582F, -0.25F,  1.2331F);
        petalFront(petals, "petal_f04_r1",  1.900F,  0.000F, -0.50F,  1.5708F);
        petalFront(petals, "petal_f05_r1",  1.657F,  0.582F, -0.25F,  1.9085F);
        petalFront(petals, "petal_f06_r1",  1.065F,  0.903F, -0.50F,  2.2740F);
        petalFront(petals, "petal_f07_r1",  0.446F,  0.912F, -0.25F,  2.6871F);
        // At rotZ = π this petal's tip points straight down (+Y); f09 to f15 mirror f07 to f01.
        petalFront(petals, "petal_f08_r1",  0.000F,  0.850F, -0.50F,  3.1416F);
        petalFront(petals, "petal_f09_r1", -0.446F,  0.912F, -0.25F, -2.6871F);
        petalFront(petals, "petal_f10_r1", -1.065F,  0.903F, -0.50F, -2.2740F);
        petalFront(petals, "petal_f11_r1", -1.657F,  0.582F, -0.25F, -1.9085F);
        petalFront(petals, "petal_f12_r1", -1.900F,  0.000F, -0.50F, -1.5708F);
        petalFront(petals, "petal_f13_r1", -1.657F, -0.582F, -0.25F, -1.2331F);
        petalFront(petals, "petal_f14_r1", -1.065F, -0.903F, -0.50F, -0.8676F);
        petalFront(petals, "petal_f15_r1", -0.446F, -0.912F, -0.25F, -0.4545F);

        // Hojas (leaf_sway_r1) — sub-parte del tallo
        PartDefinition leaves = stem_r1.addOrReplaceChild("leaf_sway_r1",
                CubeListBuilder.create(),
                PartPose.offsetAndRotation(0.0F, -0.4F, 0.0F, 0.0F, 0.0F, 0.0F));

        // Hoja izquierda (leaf_l_r1)
        leaves.addOrReplaceChild("leaf_l_r1",
                CubeListBuilder.create()
                        .texOffs(52, 26).addBox(-3.0F, -1.0F, -0.5F, 3.0F, 2.0F, 1.0F)
                        .texOffs(14, 40).addBox(-4.0F, -1.0F, -0.5F, 1.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(-0.8F, 0.0F, -1.0F, 0.0F, 0.0F, 0.4F));

        // Hoja derecha (leaf_r_r1)
        leaves.addOrReplaceChild("leaf_r_r1",
                CubeListBuilder.create()
                        .texOffs(0, 30).addBox(0.0F, -1.0F, -0.5F, 3.0F, 2.0F, 1.0F)
                        .texOffs(19, 40).addBox(3.0F, -1.0F, -0.5F, 1.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0.8F, 0.0F, -1.0F, 0.0F, 0.0F, -0.4F));

        // Base de hojas (leaf_base_c, _l, _r) — static, siguen al cuerpo
        body.addOrReplaceChild("leaf_base_c",
                CubeListBuilder.create()
                        .texOffs(27, 0).addBox(-3.0F, -1.0F, -4.0F, 6.0F, 1.0F, 3.0F)
                        .texOffs(17, 26).addBox(-2.0F, -2.0F, -3.0F, 4.0F, 1.0F, 2.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // Mirrors leaf_base_r_r1: opposite X offset, boxes extending toward -X instead of +X, and
        // a tilt of +0.17 rad instead of -0.17. These bases hang from body rather than the leaf
        // group, so animating leaf_sway_r1 leaves them still.
        body.addOrReplaceChild("leaf_base_l_r1",
                CubeListBuilder.create()
                        .texOffs(46, 0).addBox(-5.0F, -1.0F, -1.5F, 5.0F, 1.0F, 3.0F)
                        .texOffs(30, 26).addBox(-4.0F, -2.0F, -1.0F, 3.0F, 1.0F, 2.0F),
                PartPose.offsetAndRotation(-0.5F, 0.0F, 0.5F, 0.0F, 0.0F, 0.17F));

        body.addOrReplaceChild("leaf_base_r_r1",
                CubeListBuilder.create()
                        .texOffs(0, 13).addBox(0.0F, -1.0F, -1.5F, 4.0F, 1.0F, 3.0F)
                        .texOffs(41, 26).addBox(1.0F, -2.0F, -1.0F, 3.0F, 1.0F, 2.0F),
                PartPose.offsetAndRotation(0.5F, 0.0F, 0.5F, 0.0F, 0.0F, -0.17F));

        // The 64x64 size must match the texture the renderer binds, and every texOffs region above
        // has to fit inside it.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Helper: crea un pétalo frontal.
     * {w=3, h=4, d=1} + punta {w=2, h=1}
     * Se coloca en (cx, cy, cz) y se rota rotZ alrededor del eje Z.
     */
    private static void petalFront(PartDefinition petals, String name,
                                   float cx, float cy, float cz, float rotZ) {
        // addOrReplaceChild replaces any child with the same name, so each petal name must be
        // unique or an earlier petal silently disappears. Both boxes lie at y -5 to 0, above the
        // pivot, so rotZ swings the petal about its base.
        petals.addOrReplaceChild(name,
                CubeListBuilder.create()
                        .texOffs(18, 0).addBox(-1.5F, -4.0F, -0.5F, 3.0F, 4.0F, 1.0F)
                        .texOffs(7, 40).addBox(-1.0F, -5.0F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(cx, cy, cz, 0.0F, 0.0F, rotZ));

    }

    /**
     * Helper: crea un pétalo trasero.
     * {w=3, h=4, d=1} + punta {w=2, h=1}
     * Se coloca en (cx, cy, cz) y se rota rotZ alrededor del eje Z.
     */
    private static void petalBack(PartDefinition petals, String name,
                                       float cx, float cy, float cz, float rotZ) {
        // The geometry is identical to petalFront; only the texture regions (9, 0) and (0, 40)
        // differ, so front and back petals can be textured separately.
        petals.addOrReplaceChild(name,
                CubeListBuilder.create()
                        .texOffs(9, 0).addBox(-1.5F, -4.0F, -0.5F, 3.0F, 4.0F, 1.0F)
                        .texOffs(0, 40).addBox(-1.0F, -5.0F, -0.5F, 2.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(cx, cy, cz, 0.0F, 0.0F, rotZ));

    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // animate adds keyframe offsets onto each part's current pose. Without this reset, offsets
        // would pile up from one frame to the next.
        root().getAllParts().forEach(ModelPart::resetPose);
        // Each animate call does nothing unless its AnimationState has been started. Animations
        // running at the same time add onto the same parts, so idle, produce and death effects
        // combine.
        animate(entity.idleAnimationState, GirasolAnimations.IDLE, ageInTicks, 1f);
        animate(entity.produceAnimationState, GirasolAnimations.PRODUCIR_SOL, ageInTicks, 1f);
        // A speed of 1.3 plays the death keyframes 30% faster, so a 1-second sequence finishes
        // after about 0.77 s.
        animate(entity.deathAnimationState, GirasolAnimations.DIED, ageInTicks, 1.3f);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer,
                               int packedLight, int packedOverlay, int color) {
        // Rendering from root covers every cube, because body and all its descendants hang below
        // it.
        root.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }

    /**
     * HierarchicalModel resolves animated part names by searching below root(), so this must
     * return the baked top part.
     */
    @Override
    public ModelPart root() {
        return root;
    }
}
