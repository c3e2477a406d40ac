/*
 * Defines and animates the client-side model for this entity: createBodyLayer builds a
 * 64×64-textured part tree of a leafy base, a two-segment stem and a head carrying a skull, jaw,
 * mane and a block jutting from the mouth. The tree, once baked, reaches the constructor and is
 * exposed through root(), which HierarchicalModel uses both to render and to find parts by name.
 * Each frame setupAnim first restores every part to the pose defined here, then layers the idle,
 * attack and death keyframe animations driven by the entity's three animation states. The part
 * names given here are therefore what the animation channels must match.
 */
package net.alleza.pvz.client.model;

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
import net.alleza.pvz.client.animation.BocaDragonGelidaAnimations;
import net.alleza.pvz.entity.pvz3.BocaDragonGelidaEntity;

/**
 * Modelo 3D de la Boca Dragón Gélida.
 *
 * <p>Textura 64×64 px.
 *
 * <p>Jerarquía:
 * <pre>
 * root
 *  └ base_leaves
 *      ├ base_leaves_r1 (izq)
 *      └ base_leaves_r2 (der)
 *  └ stem_lower
 *      ├ stem_lower_r1
 *      └ stem_upper
 *          ├ stem_upper_r1
 *          └ head
 *              ├ mane
 *              │   └ mane_r1
 *              ├ upper_head
 *              │   ├ upper_head_r1
 *              │   ├ upper_head_r2/r3 (izq)
 *              │   ├ upper_head_r4/r5 (der)
 *              │   ├ upper_head_r6
 *              │   ├ puff_left / puff_right
 *              ├ lower_jaw
 *              │   └ lower_jaw_r1
 *              └ frost_breath      (chorro de aliento)
 * </pre>
 */
public class BocaDragonGelidaModel<T extends BocaDragonGelidaEntity> extends HierarchicalModel<T> {

    /**
     * Identifies this mesh as the "main" layer under the pvz:boca_dragon_gelida id.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "boca_dragon_gelida"), "main");

    /**
     * Baked tree whose parts carry the names and initial poses set in createBodyLayer; animate
     * resolves channel names against it.
     */
    private final ModelPart root;

    /**
     * Keeps only the root; children are reached later by name through root(), so no per-part
     * fields need updating when parts are renamed here.
     */
    public BocaDragonGelidaModel(ModelPart root) {
        this.root = root;
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Definición de partes
    // ──────────────────────────────────────────────────────────────────────────

    public static LayerDefinition createBodyLayer() {
        // Poses are in model pixels with Y growing downward, so the stem pivot at 22.5 sits above
        // the base at 24.
        MeshDefinition mesh  = new MeshDefinition();
        PartDefinition root  = mesh.getRoot();

        // ── base_leaves ────────────────────────────────────────────────────────
        PartDefinition baseLeaves = root.addOrReplaceChild("base_leaves",
                CubeListBuilder.create()
                        .texOffs(24, 49).addBox(-3.5F, -2.2F, -0.5F, 7.0F, 2.0F, 4.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // Left leaf: its box spans x -4.5..1.5, so with pivot x -2 it covers -6.5..-0.5 before the
        // 0.31416 rad (18°) yaw turns it outward.
        baseLeaves.addOrReplaceChild("base_leaves_r1",
                CubeListBuilder.create()
                        .texOffs(0, 48).addBox(-4.5F, -1.0F, -3.0F, 6.0F, 2.0F, 6.0F),
                PartPose.offsetAndRotation(-2.0F, -1.0F, -2.0F,  0.0F, 0.31416F, 0.0F));

        // Right leaf mirrors the left one: box -1.5..4.5 plus pivot 2 gives 0.5..6.5, with the yaw
        // sign flipped.
        baseLeaves.addOrReplaceChild("base_leaves_r2",
                CubeListBuilder.create()
                        .texOffs(0, 48).addBox(-1.5F, -1.0F, -3.0F, 6.0F, 2.0F, 6.0F),
                PartPose.offsetAndRotation( 2.0F, -1.0F, -2.0F,  0.0F, -0.31416F, 0.0F));

        // ── stem_lower ─────────────────────────────────────────────────────────
        // Pivote en Y=22.5 (base del tallo).
        PartDefinition stemLower = root.addOrReplaceChild("stem_lower",
                CubeListBuilder.create(),
                PartPose.offset(0.0F, 22.5F, -0.5F));

        // stem_lower itself holds no cubes; the 42° (-0.73304 rad) lean lives on this child, so
        // the bone that animations rotate starts from zero rotation after resetPose.
        stemLower.addOrReplaceChild("stem_lower_r1",
                CubeListBuilder.create()
                        .texOffs(52, 0).addBox(-1.5F, -6.5F, -1.0F, 3.0F, 7.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.73304F, 0.0F, 0.0F));

        // ── stem_upper ─────────────────────────────────────────────────────────
        // Pivote en Y=17.8 (offset 4.7 desde stem_lower).
        PartDefinition stemUpper = stemLower.addOrReplaceChild("stem_upper",
                CubeListBuilder.create(),
                PartPose.offset(0.0F, -4.7F, 4.5F));

        // Tilts +32° against the lower segment's -42°, bending the stem back toward the head;
        // rotating stem_upper swings this piece, the head and everything under it.
        stemUpper.addOrReplaceChild("stem_upper_r1",
                CubeListBuilder.create()
                        .texOffs(52, 9).addBox(-1.5F, -4.8F, -1.0F, 3.0F, 5.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.55851F, 0.0F, 0.0F));

        // ── head ───────────────────────────────────────────────────────────────
        // Punto pivote del cuello en (0, -3.3, -2.5) respecto a stem_upper.
        PartDefinition head = stemUpper.addOrReplaceChild("head",
                CubeListBuilder.create(),
                PartPose.offset(0.0F, -3.3F, -2.5F));

        // ── mane (melena) ──────────────────────────────────────────────────────
        PartDefinition mane = head.addOrReplaceChild("mane",
                CubeListBuilder.create()
                        .texOffs(0, 17).addBox(-5.5F, -5.0F, -2.0F, 11.0F, 9.0F, 4.0F,
                                new CubeDeformation(0.2F)),
                PartPose.offset(0.0F, -1.0F, 1.0F));

        // Collar bar 4 px below the mane pivot, tilted 15°; the mane box above is inflated 0.2 px
        // per side while its UV area still follows the 11×9×4 size.
        mane.addOrReplaceChild("mane_r1",
                CubeListBuilder.create()
                        .texOffs(30, 24).addBox(-3.5F, -1.0F, -1.5F, 7.0F, 3.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 4.0F, 0.0F, 0.2618F, 0.0F, 0.0F));

        // ── upper_head (cráneo) ────────────────────────────────────────────────
        PartDefinition upperHead = head.addOrReplaceChild("upper_head",
                CubeListBuilder.create()
                        .texOffs(0,  0).addBox(-5.0F, -5.5F, -6.0F, 10.0F, 6.0F, 7.0F)
                        .texOffs(0, 30).addBox(-3.5F, -1.5F, -10.0F, 7.0F, 3.0F, 4.0F)            // snout
                        .texOffs(22,30).addBox(-5.0F,  0.0F,  -5.0F, 10.0F, 3.0F, 4.0F,
                                new CubeDeformation(0.15F)),
                PartPose.offset(0.0F, -0.5F, -1.0F));
        // Brow piece pivoted at z -6, the skull box's front face (skull spans z -6..1), leaning
        // 12° forward.
        upperHead.addOrReplaceChild("upper_head_r1",
                CubeListBuilder.create().texOffs(30, 17).addBox(-4.5F, -1.0F, -2.5F, 9.0F, 4.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, -2.0F, -6.0F, 0.20944F, 0.0F, 0.0F));
        // Piezas simétricas izquierda (r2/r3) y derecha (r4/r5)
        upperHead.addOrReplaceChild("upper_head_r2",
                CubeListBuilder.create().texOffs(34, 0).addBox(-1.0F, -2.8F, -1.0F, 2.0F, 3.0F, 2.0F),
                PartPose.offsetAndRotation(-2.8F, -5.0F, -2.0F, -0.38397F, 0.0F, -0.20944F));
        // Shares r2's pivot and rotation so the two stack on one axis: r2 spans y -2.8..0.2 and
        // this 1×3×1 box spans -5.5..-2.5, forming one two-segment spike.
        upperHead.addOrReplaceChild("upper_head_r3",
                CubeListBuilder.create().texOffs(42, 0).addBox(-0.5F, -5.5F, -0.5F, 1.0F, 3.0F, 1.0F),
                PartPose.offsetAndRotation(-2.8F, -5.0F, -2.0F, -0.38397F, 0.0F, -0.20944F));
        // Right-hand copy: x pivot and z roll change sign (±2.8, ±0.20944) while texOffs stay the
        // same, so both sides sample the same texels.
        upperHead.addOrReplaceChild("upper_head_r4",
                CubeListBuilder.create().texOffs(34, 0).addBox(-1.0F, -2.8F, -1.0F, 2.0F, 3.0F, 2.0F),
                PartPose.offsetAndRotation( 2.8F, -5.0F, -2.0F, -0.38397F, 0.0F,  0.20944F));
        upperHead.addOrReplaceChild("upper_head_r5",
                CubeListBuilder.create().texOffs(42, 0).addBox(-0.5F, -5.5F, -0.5F, 1.0F, 3.0F, 1.0F),
                PartPose.offsetAndRotation( 2.8F, -5.0F, -2.0F, -0.38397F, 0.0F,  0.20944F));
        // Same 2×3×2 spike shape as r2/r4 but textured from (34,5), set on the snout (snout box
        // spans z -10..-6) at z -8.7.
        upperHead.addOrReplaceChild("upper_head_r6",
                CubeListBuilder.create().texOffs(34, 5).addBox(-1.0F, -2.8F, -1.0F, 2.0F, 3.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, -1.0F, -8.7F, 0.31416F, 0.0F, 0.0F));
        // Inflados faciales laterales (bilaterales)
        upperHead.addOrReplaceChild("puff_left",
                CubeListBuilder.create().texOffs(50, 37).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F),
                PartPose.offset(-2.5F, 0.5F, -10.0F));
        // The 2 px cubes are centred on their pivots, so x ±2.5 at z -10 puts each puff on the
        // snout's front face.
        upperHead.addOrReplaceChild("puff_right",
                CubeListBuilder.create().texOffs(50, 37).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F),
                PartPose.offset( 2.5F, 0.5F, -10.0F));

        // ── lower_jaw (mandíbula inferior) ─────────────────────────────────────
        PartDefinition lowerJaw = head.addOrReplaceChild("lower_jaw",
                CubeListBuilder.create()
                        .texOffs(0, 37).addBox(-4.5F, -0.5F, -7.5F, 9.0F, 3.0F, 8.0F)
                        .texOffs(34,42).addBox(-3.5F, -1.2F, -6.5F, 7.0F, 1.0F, 6.0F),
                PartPose.offset(0.0F, 1.5F, -3.5F));
        // Chin piece at z -6 near the jaw's front edge (jaw box spans z -7.5..0.5), tilted 15°; it
        // moves with lower_jaw when that bone is animated.
        lowerJaw.addOrReplaceChild("lower_jaw_r1",
                CubeListBuilder.create().texOffs(34, 37).addBox(-2.5F, -0.7F, -1.2F, 5.0F, 2.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 2.5F, -6.0F, 0.2618F, 0.0F, 0.0F));

        // ── frost_breath (chorro de aliento) ───────────────────────────────────
        // Dos bloques sin rotación, pivote en (0, 1.5, -10.5) respecto a head.
        head.addOrReplaceChild("frost_breath",
                CubeListBuilder.create()
                        .texOffs(0, 56).addBox(-2.5F, -1.5F, -5.0F, 5.0F, 3.0F, 5.0F)
                        .texOffs(20, 56).addBox(-4.0F, -2.5F, -8.5F, 8.0F, 5.0F, 3.0F),
                PartPose.offset(0.0F, 1.5F, -10.5F));

        // Texture size must cover every UV block: the breath block at (20,56) sized 8×5×3 needs
        // 2·(3+8)=22 px wide and 3+5=8 px tall, ending exactly at u 42 and v 64.
        return LayerDefinition.create(mesh, 64, 64);
    }

    // ──────────────────────────────────────────────────────────────────────────
    // setupAnim
    // ──────────────────────────────────────────────────────────────────────────

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Restoring initial poses first stops keyframe offsets from the previous frame
        // accumulating, and leaves parts at rest when no animation state is running.
        root().getAllParts().forEach(ModelPart::resetPose);
        // animate applies a definition only while its AnimationState is started, timing keyframes
        // from ageInTicks at speed 1.
        animate(entity.idleAnimationState,   BocaDragonGelidaAnimations.IDLE,   ageInTicks, 1F);
        // Applied after idle, so if both states run at once their keyframes act on the same parts
        // in this order.
        animate(entity.attackAnimationState, BocaDragonGelidaAnimations.ATTACK, ageInTicks, 1F);
        // Called last, so its keyframes are the final ones applied to any part the earlier
        // animations also moved.
        animate(entity.deathAnimationState,  BocaDragonGelidaAnimations.DIED,   ageInTicks, 1F);
    }

    /**
     * HierarchicalModel renders from this part, so only parts under it are drawn or found by
     * animation names.
     */
    @Override
    public ModelPart root() { return root; }
}
