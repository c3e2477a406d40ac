/*
 * Defines the geometry of a rigged entity model for RabanosaurioEntity and connects that model to
 * the entity's animations. createBodyLayer builds a part tree with a single body part under the
 * mesh root. Under body hang a head with a jaw, a three-link tail chain and a cluster of four
 * leaves, and the whole tree is packed into a layer with a 128 by 128 texture. The baked root of
 * that layer is passed to the constructor and returned by root(), which HierarchicalModel uses to
 * render the model and to find parts by name. On every frame, setupAnim first resets every part to
 * its built pose and then lets the entity's three animation states play keyframe animations on top
 * of it.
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
import net.alleza.pvz.client.animation.RabanosaurioAnimations;
import net.alleza.pvz.entity.heroes.RabanosaurioEntity;

public class RabanosaurioModel<T extends RabanosaurioEntity> extends HierarchicalModel<T> {
    /**
     * Names the model layer with the resource location pvz:velocirabano and the layer name main.
     * The layer from createBodyLayer is meant to be paired with this key, so changing the string
     * changes which registered layer is looked up.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "velocirabano"), "main");
    /**
     * Baked root of the layer tree. Its only child is body, so every other part is reached through
     * it.
     */
    private final ModelPart root;
    /**
     * Expects the part baked from createBodyLayer. If the tree has a different shape, named
     * animation channels find no matching parts to move.
     */
    public RabanosaurioModel(ModelPart root) {
        this.root = root;
    }
    /**
     * Builds the whole part tree. Each PartPose offset is measured from the parent's pivot, and
     * rotations are in radians, given as X, Y and Z angles. Moving or turning a parent such as
     * body therefore carries all of its descendants with it.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        // The mesh root holds no cubes. Body is its only child and the pivot for everything else.
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Body is a stack of seven slabs, each 2.05 tall and spaced 2 units apart, so neighbours
        // overlap by 0.05 and no seam opens. The first slab runs from y 4.975 to 7.025 and the
        // last from -7.025 to -4.975. Widths grow toward the middle (6.009, 9.574, 11.18, 11.667,
        // then back down), which gives a rounded profile. The offset of 16 puts the body pivot
        // there, so the bottom face sits at 16 + 7.025 = 23.025 in root space.
        PartDefinition body = partdefinition.addOrReplaceChild("body", CubeListBuilder.create().texOffs(50, 18).addBox(-3.0045F, 4.975F, -3.185F, 6.009F, 2.05F, 6.37F, new CubeDeformation(0.0F))
                .texOffs(50, 18).addBox(-4.787F, 2.975F, -5.0745F, 9.574F, 2.05F, 10.149F, new CubeDeformation(0.0F))
                .texOffs(52, 1).addBox(-5.59F, 0.975F, -5.9255F, 11.18F, 2.05F, 11.851F, new CubeDeformation(0.0F))
                .texOffs(1, 1).addBox(-5.8335F, -1.025F, -6.1835F, 11.667F, 2.05F, 12.367F, new CubeDeformation(0.0F))
                .texOffs(1, 18).addBox(-5.59F, -3.025F, -5.9255F, 11.18F, 2.05F, 11.851F, new CubeDeformation(0.0F))
                .texOffs(1, 18).addBox(-4.787F, -5.025F, -5.0745F, 9.574F, 2.05F, 10.149F, new CubeDeformation(0.0F))
                .texOffs(1, 18).addBox(-3.0045F, -7.025F, -3.185F, 6.009F, 2.05F, 6.37F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, 16.0F, 0.0F));

        // Each body_rN pairs with one slab above and covers the same height band. This one is
        // centred at y 6, matching the 4.975 to 7.025 slab, and its box is slightly smaller. It is
        // turned -0.7854 radians, one eighth of a turn, about Y, so the two overlapping boxes read
        // as an eight-sided slice.
        PartDefinition body_r1 = body.addOrReplaceChild("body_r1", CubeListBuilder.create().texOffs(50, 18).addBox(-2.9445F, -1.0F, -3.125F, 5.889F, 2.0F, 6.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 6.0F, 0.0F, 0.0F, -0.7854F, 0.0F));

        // Centred at y 4 to match the second slab (2.975 to 5.025). Each rotated box is about 0.19
        // narrower than its unrotated partner, here 9.383 against 9.574.
        PartDefinition body_r2 = body.addOrReplaceChild("body_r2", CubeListBuilder.create().texOffs(50, 18).addBox(-4.6915F, -1.0F, -4.9785F, 9.383F, 2.0F, 9.957F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 4.0F, 0.0F, 0.0F, -0.7854F, 0.0F));

        // Matches the third slab at y 2 and uses the same 52,1 texture patch as that slab, so the
        // paired boxes share a texture region.
        PartDefinition body_r3 = body.addOrReplaceChild("body_r3", CubeListBuilder.create().texOffs(52, 1).addBox(-5.4785F, -1.0F, -5.814F, 10.957F, 2.0F, 11.628F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 2.0F, 0.0F, 0.0F, -0.7854F, 0.0F));

        // The widest rotated slice, at y 0, matching the middle slab. body_r5 to body_r7 repeat
        // the sizes of body_r3 to body_r1, so the body is symmetric top to bottom.
        PartDefinition body_r4 = body.addOrReplaceChild("body_r4", CubeListBuilder.create().texOffs(1, 1).addBox(-5.7165F, -1.0F, -6.0665F, 11.433F, 2.0F, 12.133F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -0.7854F, 0.0F));

        // Same size as body_r3 but on texture 1,18, following the texture change in the upper
        // slabs.
        PartDefinition body_r5 = body.addOrReplaceChild("body_r5", CubeListBuilder.create().texOffs(1, 18).addBox(-5.4785F, -1.0F, -5.814F, 10.957F, 2.0F, 11.628F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, 0.0F, -0.7854F, 0.0F));

        PartDefinition body_r6 = body.addOrReplaceChild("body_r6", CubeListBuilder.create().texOffs(1, 18).addBox(-4.6915F, -1.0F, -4.9785F, 9.383F, 2.0F, 9.957F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, 0.0F, -0.7854F, 0.0F));

        // Last of the seven rotated slices. Their y offsets run from 6 down to -6 in steps of 2,
        // exactly like the slab stack, so adding or removing a slab means adding or removing its
        // rotated partner at the same height.
        PartDefinition body_r7 = body.addOrReplaceChild("body_r7", CubeListBuilder.create().texOffs(1, 18).addBox(-2.9445F, -1.0F, -3.125F, 5.889F, 2.0F, 6.25F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, 0.0F, -0.7854F, 0.0F));

        // The thin bars body_r8 to body_r10 share texture 105,18 and sit on the body surface. This
        // one's 0.5-deep box spans z -6.35 to -5.85, around the widest slab's front face at
        // -6.1835, and it is rolled 0.3142 radians about Z.
        PartDefinition body_r8 = body.addOrReplaceChild("body_r8", CubeListBuilder.create().texOffs(105, 18).addBox(-3.2F, -0.35F, -0.25F, 6.4F, 0.7F, 0.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 2.7F, -6.1F, 0.0F, 0.0F, 0.3142F));

        // Same bar texture, but shorter (5 wide), rolled the other way at -0.2443 radians, and
        // placed at y 4.5.
        PartDefinition body_r9 = body.addOrReplaceChild("body_r9", CubeListBuilder.create().texOffs(105, 18).addBox(-2.5F, -0.35F, -0.25F, 5.0F, 0.7F, 0.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.6F, 4.5F, -5.3F, 0.0F, 0.0F, -0.2443F));

        // This bar is long along Z instead of X. It sits on the +X side at x 5.9, against the
        // widest slab's side face at 5.8335, and is tilted about X rather than Z.
        PartDefinition body_r10 = body.addOrReplaceChild("body_r10", CubeListBuilder.create().texOffs(105, 18).addBox(-0.25F, -0.35F, -2.7F, 0.5F, 0.7F, 5.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.9F, 2.8F, 0.4F, -0.384F, 0.0F, 0.0F));

        // Head is a child of body, so its pivot sits at body's (0, -2, -3) and every head box, the
        // jaw included, follows any body motion. Side detail boxes come in mirrored pairs across x
        // 0: for example, one spans 4.13 to 4.33 and its partner -4.33 to -4.13, so editing one
        // side needs the matching change on the other. The snout box runs from z -10.5 to -5.5,
        // the head's most forward reach.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create().texOffs(1, 18).addBox(-4.2F, -4.7F, -6.0F, 8.4F, 6.4F, 7.0F, new CubeDeformation(0.0F))
                .texOffs(1, 18).addBox(-3.6F, -2.9F, -10.5F, 7.2F, 4.6F, 5.0F, new CubeDeformation(0.0F))
                .texOffs(1, 18).addBox(-3.3F, -4.6F, -8.1F, 6.6F, 2.2F, 4.2F, new CubeDeformation(0.0F))
                .texOffs(18, 34).addBox(-2.9F, -3.7F, -10.4F, 5.8F, 1.6F, 4.0F, new CubeDeformation(0.0F))
                .texOffs(1, 18).addBox(-1.6F, -6.1F, -5.6F, 3.2F, 1.6F, 3.2F, new CubeDeformation(0.0F))
                .texOffs(1, 18).addBox(-2.6F, -5.5F, -4.5F, 5.2F, 1.0F, 4.6F, new CubeDeformation(0.0F))
                .texOffs(1, 34).addBox(1.05F, -2.75F, -10.65F, 0.7F, 0.5F, 0.4F, new CubeDeformation(0.0F))
                .texOffs(1, 34).addBox(4.13F, -3.2F, -5.15F, 0.2F, 2.8F, 3.4F, new CubeDeformation(0.0F))
                .texOffs(75, 34).addBox(4.23F, -2.9F, -4.9F, 0.2F, 2.3F, 2.9F, new CubeDeformation(0.0F))
                .texOffs(90, 34).addBox(4.375F, -2.7F, -4.075F, 0.15F, 2.0F, 0.55F, new CubeDeformation(0.0F))
                .texOffs(62, 34).addBox(3.55F, 1.3F, -10.2F, 0.2F, 0.3F, 5.2F, new CubeDeformation(0.0F))
                .texOffs(94, 34).addBox(2.75F, 1.65F, -7.0F, 0.8F, 1.2F, 0.8F, new CubeDeformation(0.0F))
                .texOffs(94, 34).addBox(2.75F, 1.65F, -8.5F, 0.8F, 1.2F, 0.8F, new CubeDeformation(0.0F))
                .texOffs(94, 34).addBox(2.75F, 1.65F, -10.0F, 0.8F, 1.2F, 0.8F, new CubeDeformation(0.0F))
                .texOffs(94, 34).addBox(0.8F, 1.65F, -10.4F, 0.8F, 1.2F, 0.8F, new CubeDeformation(0.0F))
                .texOffs(1, 34).addBox(-1.75F, -2.75F, -10.65F, 0.7F, 0.5F, 0.4F, new CubeDeformation(0.0F))
                .texOffs(1, 34).addBox(-4.33F, -3.2F, -5.15F, 0.2F, 2.8F, 3.4F, new CubeDeformation(0.0F))
                .texOffs(75, 34).addBox(-4.43F, -2.9F, -4.9F, 0.2F, 2.3F, 2.9F, new CubeDeformation(0.0F))
                .texOffs(90, 34).addBox(-4.525F, -2.7F, -4.075F, 0.15F, 2.0F, 0.55F, new CubeDeformation(0.0F))
                .texOffs(62, 34).addBox(-3.75F, 1.3F, -10.2F, 0.2F, 0.3F, 5.2F, new CubeDeformation(0.0F))
                .texOffs(94, 34).addBox(-3.55F, 1.65F, -7.0F, 0.8F, 1.2F, 0.8F, new CubeDeformation(0.0F))
                .texOffs(94, 34).addBox(-3.55F, 1.65F, -8.5F, 0.8F, 1.2F, 0.8F, new CubeDeformation(0.0F))
                .texOffs(94, 34).addBox(-3.55F, 1.65F, -10.0F, 0.8F, 1.2F, 0.8F, new CubeDeformation(0.0F))
                .texOffs(94, 34).addBox(-1.6F, 1.65F, -10.4F, 0.8F, 1.2F, 0.8F, new CubeDeformation(0.0F)), PartPose.offset(0.0F, -2.0F, -3.0F));

        // head_r1 to head_r4 sit on the +X side. head_r5 to head_r8 repeat them with x negated and
        // the same angles, for example 4.4 here and -4.4 in head_r5.
        PartDefinition head_r1 = head.addOrReplaceChild("head_r1", CubeListBuilder.create().texOffs(1, 18).addBox(-0.5F, -0.65F, -2.1F, 1.0F, 1.3F, 4.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.4F, -3.1F, -3.35F, 0.384F, 0.0F, 0.0F));

        // Set 0.02 further out in x and 0.57 further in y than head_r1, with the same 0.384 pitch,
        // so this thin 0.22 box lies along head_r1.
        PartDefinition head_r2 = head.addOrReplaceChild("head_r2", CubeListBuilder.create().texOffs(62, 34).addBox(-0.55F, -0.11F, -2.05F, 1.1F, 0.22F, 4.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.42F, -2.53F, -3.12F, 0.384F, 0.0F, 0.0F));

        // Pitched the other way, -0.1745 radians, and slim at 0.5 by 0.5 by 3.2.
        PartDefinition head_r3 = head.addOrReplaceChild("head_r3", CubeListBuilder.create().texOffs(1, 18).addBox(-0.25F, -0.25F, -1.6F, 0.5F, 0.5F, 3.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.38F, -0.45F, -3.3F, -0.1745F, 0.0F, 0.0F));

        // Has the steepest pitch of the side group, 0.5585 radians, and reuses the 62,34 texture
        // patch of head_r2.
        PartDefinition head_r4 = head.addOrReplaceChild("head_r4", CubeListBuilder.create().texOffs(62, 34).addBox(-0.1F, -0.15F, -1.2F, 0.2F, 0.3F, 2.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(4.25F, 0.6F, -4.5F, 0.5585F, 0.0F, 0.0F));

        // Mirror of head_r1. Any change to head_r1 through head_r4 needs the same change, with x
        // negated, here and in the next three parts.
        PartDefinition head_r5 = head.addOrReplaceChild("head_r5", CubeListBuilder.create().texOffs(1, 18).addBox(-0.5F, -0.65F, -2.1F, 1.0F, 1.3F, 4.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.4F, -3.1F, -3.35F, 0.384F, 0.0F, 0.0F));

        PartDefinition head_r6 = head.addOrReplaceChild("head_r6", CubeListBuilder.create().texOffs(62, 34).addBox(-0.55F, -0.11F, -2.05F, 1.1F, 0.22F, 4.1F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.42F, -2.53F, -3.12F, 0.384F, 0.0F, 0.0F));

        PartDefinition head_r7 = head.addOrReplaceChild("head_r7", CubeListBuilder.create().texOffs(1, 18).addBox(-0.25F, -0.25F, -1.6F, 0.5F, 0.5F, 3.2F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.38F, -0.45F, -3.3F, -0.1745F, 0.0F, 0.0F));

        PartDefinition head_r8 = head.addOrReplaceChild("head_r8", CubeListBuilder.create().texOffs(62, 34).addBox(-0.1F, -0.15F, -1.2F, 0.2F, 0.3F, 2.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.25F, 0.6F, -4.5F, 0.5585F, 0.0F, 0.0F));

        // The jaw is its own child of head, with its pivot at (0, 1.6, -5). Its box starts at y 0
        // and extends from z 0 to -4.4, so rotating the jaw about X hinges it at its top rear
        // edge. The built pose already opens it 0.1047 radians, and resetPose returns it to that
        // angle, not to zero.
        PartDefinition jaw = head.addOrReplaceChild("jaw", CubeListBuilder.create().texOffs(40, 34).addBox(-2.8F, 0.0F, -4.4F, 5.6F, 1.5F, 4.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 1.6F, -5.0F, 0.1047F, 0.0F, 0.0F));

        // tail is an empty pivot with no cubes. It exists so that tail_r1 to tail_r4 and the
        // tail_2 chain turn together when tail is rotated.
        PartDefinition tail = body.addOrReplaceChild("tail", CubeListBuilder.create(), PartPose.offset(0.0F, 4.0F, 5.2F));

        // Rotated -1.3909 radians about X and -3.1416, a half turn, about Z. Compared with an
        // unturned box, the half turn swaps the box's +x and -x sides and its +y and -y sides.
        PartDefinition tail_r1 = tail.addOrReplaceChild("tail_r1", CubeListBuilder.create().texOffs(50, 18).addBox(-2.3F, -2.386F, -2.07F, 4.6F, 4.772F, 4.14F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.4F, 2.2F, -1.3909F, 0.0F, -3.1416F));

        // Thin bar with the same rotation and z of 2.2 as tail_r1, placed 1.99 away in y, so it
        // lies along that segment.
        PartDefinition tail_r2 = tail.addOrReplaceChild("tail_r2", CubeListBuilder.create().texOffs(105, 18).addBox(-1.61F, -0.25F, -0.45F, 3.22F, 0.5F, 0.9F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.4F, -1.59F, 2.2F, -1.3909F, 0.0F, -3.1416F));

        // Second, smaller tail segment (3.8 by 4.105 by 3.42, against 4.6 by 4.772 by 4.14),
        // further back at z 6.3 and with no Z half turn.
        PartDefinition tail_r3 = tail.addOrReplaceChild("tail_r3", CubeListBuilder.create().texOffs(50, 18).addBox(-1.9F, -2.0525F, -1.71F, 3.8F, 4.105F, 3.42F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, 0.7F, 6.3F, -1.5182F, 0.0F, 0.0F));

        // Bar matching tail_r3, with the same angle and z, and an x offset of 0.4 where tail_r2
        // uses -0.4.
        PartDefinition tail_r4 = tail.addOrReplaceChild("tail_r4", CubeListBuilder.create().texOffs(105, 18).addBox(-1.33F, -0.25F, -0.45F, 2.66F, 0.5F, 0.9F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.4F, -0.93F, 6.3F, -1.5182F, 0.0F, 0.0F));

        // tail_2 hangs from tail at (0, 0.6, 8.2), so in the built pose its pivot is at (0, 4.6,
        // 13.4) from body. Rotating tail carries it along, and tail_2 can also bend on its own.
        PartDefinition tail_2 = tail.addOrReplaceChild("tail_2", CubeListBuilder.create(), PartPose.offset(0.0F, 0.6F, 8.2F));

        // Segments keep shrinking along the chain: 3.0 wide here, 2.3 in tail_2_r3, and 1.7 and
        // 1.1 in tail_3.
        PartDefinition tail_2_r1 = tail_2.addOrReplaceChild("tail_2_r1", CubeListBuilder.create().texOffs(50, 18).addBox(-1.5F, -2.054F, -1.35F, 3.0F, 4.108F, 2.7F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -0.75F, 1.75F, -1.1659F, 0.0F, 0.0F));

        PartDefinition tail_2_r2 = tail_2.addOrReplaceChild("tail_2_r2", CubeListBuilder.create().texOffs(105, 18).addBox(-1.05F, -0.25F, -0.45F, 2.1F, 0.5F, 0.9F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.4F, -2.02F, 1.75F, -1.1659F, 0.0F, 0.0F));

        // Uses texture patch 52,1 instead of 50,18. It moves to y -2.8 with a smaller pitch of
        // -0.7454, so the chain bends away from the line of the earlier segments.
        PartDefinition tail_2_r3 = tail_2.addOrReplaceChild("tail_2_r3", CubeListBuilder.create().texOffs(52, 1).addBox(-1.15F, -1.919F, -1.035F, 2.3F, 3.838F, 2.07F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -2.8F, 4.7F, -0.7454F, 0.0F, 0.0F));

        // Third link, offset (0, -4.1, 5.9) from tail_2, which puts it at (0, 0.5, 19.3) from body
        // in the built pose. Its children form the end of the tail.
        PartDefinition tail_3 = tail_2.addOrReplaceChild("tail_3", CubeListBuilder.create(), PartPose.offset(0.0F, -4.1F, 5.9F));

        // Nearly upright, with a small pitch of -0.245.
        PartDefinition tail_3_r1 = tail_3.addOrReplaceChild("tail_3_r1", CubeListBuilder.create().texOffs(52, 1).addBox(-0.85F, -1.799F, -0.765F, 1.7F, 3.598F, 1.53F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -1.6F, 0.4F, -0.245F, 0.0F, 0.0F));

        // The smallest tail box (1.1 by 3.241 by 0.99), on texture 1,1 and pitched 0.311, the
        // opposite sign to tail_3_r1.
        PartDefinition tail_3_r2 = tail_3.addOrReplaceChild("tail_3_r2", CubeListBuilder.create().texOffs(1, 1).addBox(-0.55F, -1.6205F, -0.495F, 1.1F, 3.241F, 0.99F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -4.6F, 0.35F, 0.311F, 0.0F, 0.0F));

        // leaves is an empty pivot at (0, -6.6, 1) from body, inside the top slab, which ends at y
        // -7.025. Its two stem boxes and four leaf groups all move with it.
        PartDefinition leaves = body.addOrReplaceChild("leaves", CubeListBuilder.create(), PartPose.offset(0.0F, -6.6F, 1.0F));

        // Lower stem piece on texture 84,34. leaves_r2 continues it at y -3.35 with a thinner 0.8
        // box.
        PartDefinition leaves_r1 = leaves.addOrReplaceChild("leaves_r1", CubeListBuilder.create().texOffs(84, 34).addBox(-0.5F, -1.6415F, -0.5F, 1.0F, 3.283F, 1.0F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -1.25F, 0.35F, -0.2368F, 0.0F, 0.0F));

        PartDefinition leaves_r2 = leaves.addOrReplaceChild("leaves_r2", CubeListBuilder.create().texOffs(84, 34).addBox(-0.4F, -0.817F, -0.4F, 0.8F, 1.634F, 0.8F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.0F, -3.35F, 0.85F, -0.2268F, 0.0F, 0.0F));

        // Each leaf is its own pivot, and all four share the offset (0, -3.7, 0.9) from leaves.
        // They fan out from one point, (0, -10.3, 1.9) from body, and can be animated one by one.
        PartDefinition leaf_1 = leaves.addOrReplaceChild("leaf_1", CubeListBuilder.create(), PartPose.offset(0.0F, -3.7F, 0.9F));

        // leaf_1 is built from five blade boxes, 0.5 thick, and two ribs, 0.3 thick. All seven
        // share the -0.0342 roll about Z, so the leaf leans as one piece, while the pitch shifts
        // from 0.3176 to -0.6707 along its length to curve it.
        PartDefinition leaf_1_r1 = leaf_1.addOrReplaceChild("leaf_1_r1", CubeListBuilder.create().texOffs(92, 18).addBox(-0.25F, -1.259F, -0.7875F, 0.5F, 2.518F, 1.575F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.036F, -1.053F, -0.346F, 0.3176F, 0.0F, -0.0342F));

        // The blade pieces widen and then narrow toward the tip: their depths run 1.575, 3.57,
        // 4.515, 3.78 and 1.68 from leaf_1_r1 to leaf_1_r5.
        PartDefinition leaf_1_r2 = leaf_1.addOrReplaceChild("leaf_1_r2", CubeListBuilder.create().texOffs(92, 18).addBox(-0.25F, -1.4475F, -1.785F, 0.5F, 2.895F, 3.57F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.116F, -3.393F, -0.853F, 0.1234F, 0.0F, -0.0342F));

        PartDefinition leaf_1_r3 = leaf_1.addOrReplaceChild("leaf_1_r3", CubeListBuilder.create().texOffs(92, 18).addBox(-0.25F, -1.477F, -2.2575F, 0.5F, 2.954F, 4.515F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.204F, -5.967F, -0.692F, -0.2439F, 0.0F, -0.0342F));

        PartDefinition leaf_1_r4 = leaf_1.addOrReplaceChild("leaf_1_r4", CubeListBuilder.create().texOffs(92, 18).addBox(-0.25F, -1.588F, -1.89F, 0.5F, 3.176F, 3.78F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.29F, -8.483F, 0.375F, -0.5457F, 0.0F, -0.0342F));

        // Tip piece at y -10.705, the far end of leaf_1, on the 11,34 texture that the ribs also
        // use.
        PartDefinition leaf_1_r5 = leaf_1.addOrReplaceChild("leaf_1_r5", CubeListBuilder.create().texOffs(11, 34).addBox(-0.25F, -1.42F, -0.84F, 0.5F, 2.84F, 1.68F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.366F, -10.705F, 1.911F, -0.6707F, 0.0F, -0.0342F));

        // The ribs run along the middle of the blade. This one shares leaf_1_r2's height and
        // leaf_1_r7 shares leaf_1_r4's, each matching its blade's pitch to within 0.03 radians.
        PartDefinition leaf_1_r6 = leaf_1.addOrReplaceChild("leaf_1_r6", CubeListBuilder.create().texOffs(11, 34).addBox(-0.15F, -2.643F, -0.15F, 0.3F, 5.286F, 0.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.188F, -3.276F, -0.55F, 0.1159F, 0.0F, -0.0342F));

        PartDefinition leaf_1_r7 = leaf_1.addOrReplaceChild("leaf_1_r7", CubeListBuilder.create().texOffs(11, 34).addBox(-0.15F, -2.876F, -0.15F, 0.3F, 5.752F, 0.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.016F, -8.307F, 0.543F, -0.5157F, 0.0F, -0.0342F));

        PartDefinition leaf_2 = leaves.addOrReplaceChild("leaf_2", CubeListBuilder.create(), PartPose.offset(0.0F, -3.7F, 0.9F));

        // leaf_2 reaches along +Z, out to z 10.523 at its tip. Unlike leaf_1, its roll changes
        // from piece to piece, from 0.1383 up to 2.0286, so the leaf twists as it goes.
        PartDefinition leaf_2_r1 = leaf_2.addOrReplaceChild("leaf_2_r1", CubeListBuilder.create().texOffs(92, 18).addBox(-0.25F, -1.531F, -0.75F, 0.5F, 3.062F, 1.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.126F, -0.905F, 1.035F, -0.8474F, 0.0F, 0.1383F));

        PartDefinition leaf_2_r2 = leaf_2.addOrReplaceChild("leaf_2_r2", CubeListBuilder.create().texOffs(92, 18).addBox(-0.25F, -1.705F, -1.7F, 0.5F, 3.41F, 3.4F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.406F, -2.701F, 3.335F, -0.9504F, 0.0F, 0.1712F));

        PartDefinition leaf_2_r3 = leaf_2.addOrReplaceChild("leaf_2_r3", CubeListBuilder.create().texOffs(92, 18).addBox(-0.25F, -1.518F, -2.15F, 0.5F, 3.036F, 4.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.714F, -4.09F, 5.865F, -1.18F, 0.0F, 0.3F));

        PartDefinition leaf_2_r4 = leaf_2.addOrReplaceChild("leaf_2_r4", CubeListBuilder.create().texOffs(92, 18).addBox(-0.25F, -1.372F, -1.8F, 0.5F, 2.744F, 3.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.015F, -4.702F, 8.338F, -1.4175F, 0.0F, 0.9076F));

        PartDefinition leaf_2_r5 = leaf_2.addOrReplaceChild("leaf_2_r5", CubeListBuilder.create().texOffs(11, 34).addBox(-0.25F, -1.1365F, -0.8F, 0.5F, 2.273F, 1.6F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.281F, -4.759F, 10.523F, -1.4359F, 0.0F, 2.0286F));

        // The ribs again follow blade pieces: this one follows leaf_2_r2 (z 3.22 against 3.335),
        // and leaf_2_r7 follows leaf_2_r4.
        PartDefinition leaf_2_r6 = leaf_2.addOrReplaceChild("leaf_2_r6", CubeListBuilder.create().texOffs(11, 34).addBox(-0.15F, -3.1505F, -0.15F, 0.3F, 6.301F, 0.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.692F, -2.385F, 3.22F, -0.9545F, 0.0F, 0.1727F));

        PartDefinition leaf_2_r7 = leaf_2.addOrReplaceChild("leaf_2_r7", CubeListBuilder.create().texOffs(11, 34).addBox(-0.15F, -2.5025F, -0.15F, 0.3F, 5.005F, 0.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.294F, -4.461F, 8.165F, -1.3955F, 0.0F, 0.7576F));

        PartDefinition leaf_3 = leaves.addOrReplaceChild("leaf_3", CubeListBuilder.create(), PartPose.offset(0.0F, -3.7F, 0.9F));

        // leaf_3 and leaf_4 have boxes 0.5 thick in Z rather than in X, and they spread to
        // opposite sides: leaf_3 out to x 8.138 at its tip, leaf_4 to x -6.699.
        PartDefinition leaf_3_r1 = leaf_3.addOrReplaceChild("leaf_3_r1", CubeListBuilder.create().texOffs(92, 18).addBox(-0.675F, -1.314F, -0.25F, 1.35F, 2.628F, 0.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(0.533F, -1.032F, 0.063F, -0.0542F, 0.0F, 0.4768F));

        // Rolls grow from 0.4768 to 1.2388 along leaf_3, bending it steadily.
        PartDefinition leaf_3_r2 = leaf_3.addOrReplaceChild("leaf_3_r2", CubeListBuilder.create().texOffs(92, 18).addBox(-1.53F, -1.5175F, -0.25F, 3.06F, 3.035F, 0.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.85F, -3.183F, 0.203F, -0.0563F, 0.0F, 0.6113F));

        PartDefinition leaf_3_r3 = leaf_3.addOrReplaceChild("leaf_3_r3", CubeListBuilder.create().texOffs(92, 18).addBox(-1.935F, -1.487F, -0.25F, 3.87F, 2.974F, 0.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(3.658F, -5.157F, 0.357F, -0.0576F, 0.0F, 0.8743F));

        PartDefinition leaf_3_r4 = leaf_3.addOrReplaceChild("leaf_3_r4", CubeListBuilder.create().texOffs(92, 18).addBox(-1.62F, -1.481F, -0.25F, 3.24F, 2.962F, 0.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.879F, -6.591F, 0.507F, -0.0552F, 0.0F, 1.1217F));

        PartDefinition leaf_3_r5 = leaf_3.addOrReplaceChild("leaf_3_r5", CubeListBuilder.create().texOffs(11, 34).addBox(-0.72F, -1.275F, -0.25F, 1.44F, 2.55F, 0.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(8.138F, -7.534F, 0.64F, -0.0529F, 0.0F, 1.2388F));

        PartDefinition leaf_3_r6 = leaf_3.addOrReplaceChild("leaf_3_r6", CubeListBuilder.create().texOffs(11, 34).addBox(-0.15F, -2.782F, -0.15F, 0.3F, 5.564F, 0.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(1.923F, -2.924F, -0.104F, -0.0564F, 0.0F, 0.6165F));

        PartDefinition leaf_3_r7 = leaf_3.addOrReplaceChild("leaf_3_r7", CubeListBuilder.create().texOffs(11, 34).addBox(-0.15F, -2.692F, -0.15F, 0.3F, 5.384F, 0.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(5.845F, -6.358F, 0.197F, -0.0557F, 0.0F, 1.0951F));

        PartDefinition leaf_4 = leaves.addOrReplaceChild("leaf_4", CubeListBuilder.create(), PartPose.offset(0.0F, -3.7F, 0.9F));

        // leaf_4 mirrors leaf_3 only roughly. Its rolls are negative, -0.4301 to -1.2011, and its
        // sizes and offsets differ, so it is not a copy of leaf_3 with x negated.
        PartDefinition leaf_4_r1 = leaf_4.addOrReplaceChild("leaf_4_r1", CubeListBuilder.create().texOffs(92, 18).addBox(-0.5625F, -1.169F, -0.25F, 1.125F, 2.338F, 0.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-0.416F, -0.907F, 0.207F, -0.2046F, 0.0F, -0.4301F));

        PartDefinition leaf_4_r2 = leaf_4.addOrReplaceChild("leaf_4_r2", CubeListBuilder.create().texOffs(92, 18).addBox(-1.275F, -1.3485F, -0.25F, 2.55F, 2.697F, 0.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.461F, -2.802F, 0.667F, -0.2127F, 0.0F, -0.5662F));

        PartDefinition leaf_4_r3 = leaf_4.addOrReplaceChild("leaf_4_r3", CubeListBuilder.create().texOffs(92, 18).addBox(-1.6125F, -1.3225F, -0.25F, 3.225F, 2.645F, 0.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-2.936F, -4.561F, 1.173F, -0.2175F, 0.0F, -0.8325F));

        PartDefinition leaf_4_r4 = leaf_4.addOrReplaceChild("leaf_4_r4", CubeListBuilder.create().texOffs(92, 18).addBox(-1.35F, -1.317F, -0.25F, 2.7F, 2.634F, 0.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.791F, -5.867F, 1.668F, -0.2085F, 0.0F, -1.0829F));

        PartDefinition leaf_4_r5 = leaf_4.addOrReplaceChild("leaf_4_r5", CubeListBuilder.create().texOffs(11, 34).addBox(-0.6F, -1.1355F, -0.25F, 1.2F, 2.271F, 0.5F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-6.699F, -6.751F, 2.105F, -0.1997F, 0.0F, -1.2011F));

        PartDefinition leaf_4_r6 = leaf_4.addOrReplaceChild("leaf_4_r6", CubeListBuilder.create().texOffs(11, 34).addBox(-0.15F, -2.444F, -0.15F, 0.3F, 4.888F, 0.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-1.534F, -2.582F, 0.344F, -0.2129F, 0.0F, -0.5715F));

        PartDefinition leaf_4_r7 = leaf_4.addOrReplaceChild("leaf_4_r7", CubeListBuilder.create().texOffs(11, 34).addBox(-0.15F, -2.366F, -0.15F, 0.3F, 4.732F, 0.3F, new CubeDeformation(0.0F)), PartPose.offsetAndRotation(-4.772F, -5.665F, 1.333F, -0.2101F, 0.0F, -1.056F));

        // The texOffs values above are pixel corners in a 128 by 128 sheet. UVs are scaled against
        // these dimensions, so a sheet of another size would map differently.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Puts every part back to its built pose first, because animate adds keyframe values onto
        // the current pose. Without this step the offsets would pile up frame after frame. It also
        // means a part that no animation touches stays in its createBodyLayer pose.
        this.root().getAllParts().forEach(ModelPart::resetPose);
        // animate does nothing unless the state has been started. When it runs, the elapsed time
        // comes from ageInTicks at speed 1, so the clip plays at its authored rate.
        this.animate(entity.idleAnimationState, RabanosaurioAnimations.IDLE, ageInTicks, 1f);
        // The states are applied in this order, and each adds its offsets on top of the earlier
        // ones. If idle and attack run in the same frame, the parts they share get both
        // contributions.
        this.animate(entity.attackAnimationState, RabanosaurioAnimations.ATTACK, ageInTicks, 1f);
        // Death is applied last, so its offsets land on top of whatever idle or attack added in
        // the same frame.
        this.animate(entity.deathAnimationState, RabanosaurioAnimations.DIED, ageInTicks, 1f);
    }

    /**
     * HierarchicalModel renders from this part and searches beneath it by name when applying
     * animations, so it must be the tree built by createBodyLayer.
     */
    @Override
    public ModelPart root() {
        return this.root;
    }
}
