/*
 * Defines the geometry and per-frame animation of a multi-part creature model built on Minecraft's
 * hierarchical model system. createBodyLayer builds the part tree and texture layout once. The
 * constructor then finds, by name, the parts that setupAnim moves, so the names and nesting in
 * both places must match. Each frame, setupAnim resets every part under the bananosaurio node to
 * its baked pose, adds idle sway and clamped head tracking, and then plays keyframe clips for
 * death, attack and special when the entity exposes those animation states through the nested
 * interfaces.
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.alleza.pvz.client.animation.BananosaurioAnimations;

public class BananosaurioModel<T extends Entity> extends HierarchicalModel<T> {
    /**
     * The layer built by createBodyLayer must be registered under this key, because the ModelPart
     * passed to the constructor comes from baking that layer.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("pvz", "bananosaurio"), "main");

    /**
     * root() returns this mesh root, and keyframe clips look up their target parts by name beneath
     * it.
     */
    private final ModelPart modelRoot;
    private final ModelPart root;
    /**
     * Handles for the parts that setupAnim moves by hand. Base, front_1, front_2 and the small
     * head and jaw boxes are not cached, so only keyframe channels that name them can move them.
     */
    private final ModelPart trunkLow;
    private final ModelPart trunkMid;
    private final ModelPart trunkUp;
    private final ModelPart neck;
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart armL;
    private final ModelPart armR;
    private final ModelPart handL;
    private final ModelPart handR;
    private final ModelPart tail1;
    private final ModelPart tail2;
    private final ModelPart backL;
    private final ModelPart backR;

    /**
     * Walks the baked tree with the same names and parent links used in createBodyLayer. getChild
     * throws if a name is missing, so renaming or moving a part in only one place makes
     * construction fail.
     */
    public BananosaurioModel(ModelPart modelRoot) {
        this.modelRoot = modelRoot;
        this.root = modelRoot.getChild("bananosaurio");
        this.trunkLow = root.getChild("trunk_low");
        this.trunkMid = trunkLow.getChild("trunk_mid");
        this.trunkUp = trunkMid.getChild("trunk_up");
        this.neck = trunkUp.getChild("neck");
        this.head = neck.getChild("head");
        this.jaw = head.getChild("jaw");
        this.armL = trunkLow.getChild("arm_l");
        this.armR = trunkLow.getChild("arm_r");
        this.handL = armL.getChild("hand_l");
        this.handR = armR.getChild("hand_r");
        this.tail1 = root.getChild("tail_1");
        this.tail2 = tail1.getChild("tail_2");
        this.backL = root.getChild("back_l");
        this.backR = root.getChild("back_r");
    }

    /**
     * Coordinates are in model units of one sixteenth of a block, and texOffs values are pixel
     * positions in the texture declared at the end.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Every visible part hangs from this node, so resetting its descendants in setupAnim
        // covers the whole model. The y offset of 24 puts the base boxes, which extend up to y 0,
        // at the model's ground line.
        PartDefinition bananosaurio = root.addOrReplaceChild("bananosaurio", CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        bananosaurio.addOrReplaceChild("base", CubeListBuilder.create().texOffs(0, 16).addBox(-5.0F, -3.0F, -5.0F, 10.0F, 3.0F, 10.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

        // Each trunk segment is offset up by its parent's box height: trunk_low by 3 for the base,
        // then trunk_mid and trunk_up by 6 each. Child poses are relative to their parents, so the
        // x tilts add up: -0.1, -0.06 and -0.04 give -0.2 rad at trunk_up.
        PartDefinition trunk_low = bananosaurio.addOrReplaceChild("trunk_low", CubeListBuilder.create().texOffs(36, 0).addBox(-4.5F, -6.0F, -4.5F, 9.0F, 6.0F, 9.0F).texOffs(0, 61).addBox(-1.5F, -4.0F, 4.3F, 3.0F, 2.0F, 0.4F),
                PartPose.offsetAndRotation(0.0F, -3.0F, 1.0F, -0.1F, 0.0F, 0.0F));

        PartDefinition trunk_mid = trunk_low.addOrReplaceChild("trunk_mid", CubeListBuilder.create().texOffs(72, 0).addBox(-4.0F, -6.0F, -4.0F, 8.0F, 6.0F, 8.0F).texOffs(30, 55).addBox(3.9F, -5.0F, -1.0F, 0.4F, 2.0F, 2.5F),
                PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, -0.06F, 0.0F, 0.0F));

        PartDefinition trunk_up = trunk_mid.addOrReplaceChild("trunk_up", CubeListBuilder.create().texOffs(40, 16).addBox(-3.5F, -6.0F, -3.5F, 7.0F, 6.0F, 7.0F).texOffs(78, 55).addBox(-3.9F, -4.0F, 0.0F, 0.4F, 2.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, -0.04F, 0.0F, 0.0F));

        // The neck's +0.12 partly undoes the trunk tilt, bringing it to -0.08 rad. The head's -0.1
        // then brings it to -0.18 rad before animation.
        PartDefinition neck = trunk_up.addOrReplaceChild("neck", CubeListBuilder.create().texOffs(68, 16).addBox(-3.5F, -5.0F, -3.5F, 7.0F, 5.0F, 7.0F),
                PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, 0.12F, 0.0F, 0.0F));

        PartDefinition head = neck.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -6.0F, -8.0F, 8.0F, 6.0F, 10.0F).texOffs(68, 29).addBox(-3.0F, -6.0F, -13.0F, 6.0F, 5.0F, 5.0F).texOffs(84, 55).addBox(-1.5F, -6.3F, -4.0F, 2.5F, 0.4F, 2.5F).texOffs(96, 55).addBox(2.0F, -7.0F, -6.0F, 2.0F, 1.0F, 3.0F).texOffs(106, 55).addBox(-4.0F, -7.0F, -6.0F, 2.0F, 1.0F, 3.0F).texOffs(100, 40).addBox(4.0F, -5.0F, -5.0F, 1.0F, 3.0F, 3.0F).texOffs(108, 40).addBox(-5.0F, -5.0F, -5.0F, 1.0F, 3.0F, 3.0F).texOffs(28, 61).addBox(0.5F, -6.5F, -12.0F, 1.0F, 0.6F, 1.0F).texOffs(32, 61).addBox(-1.5F, -6.5F, -12.0F, 1.0F, 0.6F, 1.0F),
                PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, -0.1F, 0.0F, 0.0F));

        // The jaw is hinged at the head's origin with a resting x rotation of 0.35 rad. setupAnim
        // only adds a small oscillation around this angle.
        PartDefinition jaw = head.addOrReplaceChild("jaw", CubeListBuilder.create().texOffs(96, 16).addBox(-3.0F, 0.0F, -11.0F, 6.0F, 2.0F, 10.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -1.0F, 0.35F, 0.0F, 0.0F));

        // The arms hang from trunk_low, so the trunk_mid sway never carries them. The arm's -1.45
        // rad turns its 6-tall box close to horizontal, and the hand's +1.50 leaves the hand only
        // 0.05 rad off trunk_low's orientation.
        PartDefinition arm_l = trunk_low.addOrReplaceChild("arm_l", CubeListBuilder.create().texOffs(90, 29).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F),
                PartPose.offsetAndRotation(5.5F, -4.5F, -3.5F, -1.45F, 0.0F, 0.0F));

        // The hand's offset of 6 equals the arm box's height, which places the hand at the arm's
        // far end.
        arm_l.addOrReplaceChild("hand_l", CubeListBuilder.create().texOffs(60, 40).addBox(-1.5F, 0.0F, -1.5F, 1.5F, 3.5F, 3.0F).texOffs(70, 40).addBox(0.0F, 0.0F, -1.5F, 1.5F, 3.5F, 3.0F).texOffs(38, 55).addBox(-1.5F, 3.5F, -1.5F, 1.5F, 1.2F, 3.0F).texOffs(48, 55).addBox(0.0F, 3.5F, -1.5F, 1.5F, 1.2F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 6.0F, 0.0F, 1.50F, 0.0F, 0.0F));

        PartDefinition arm_r = trunk_low.addOrReplaceChild("arm_r", CubeListBuilder.create().texOffs(102, 29).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F),
                PartPose.offsetAndRotation(-5.5F, -4.5F, -3.5F, -1.45F, 0.0F, 0.0F));

        arm_r.addOrReplaceChild("hand_r", CubeListBuilder.create().texOffs(80, 40).addBox(-1.5F, 0.0F, -1.5F, 1.5F, 3.5F, 3.0F).texOffs(90, 40).addBox(0.0F, 0.0F, -1.5F, 1.5F, 3.5F, 3.0F).texOffs(58, 55).addBox(-1.5F, 3.5F, -1.5F, 1.5F, 1.2F, 3.0F).texOffs(68, 55).addBox(0.0F, 3.5F, -1.5F, 1.5F, 1.2F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 6.0F, 0.0F, 1.50F, 0.0F, 0.0F));

        // front_2 sits 6 along -z from front_1, which is the depth of front_1's box, so the two
        // boxes join end to end.
        PartDefinition front_1 = bananosaurio.addOrReplaceChild("front_1", CubeListBuilder.create().texOffs(0, 40).addBox(-2.5F, -1.5F, -6.0F, 5.0F, 3.0F, 6.0F),
                PartPose.offsetAndRotation(0.0F, -1.5F, -4.0F, 0.0F, 0.0F, 0.0F));

        front_1.addOrReplaceChild("front_2", CubeListBuilder.create().texOffs(42, 40).addBox(-2.0F, -1.5F, -5.0F, 4.0F, 3.0F, 5.0F).texOffs(116, 55).addBox(-1.5F, -1.0F, -6.2F, 3.0F, 2.0F, 1.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -6.0F, -0.35F, 0.0F, 0.0F));

        // tail_2 is offset 7 on z, the length of tail_1's box. Both parts carry a yRot of 0.3, so
        // the bend compounds to 0.6 rad at the tip before the idle sway is added.
        PartDefinition tail_1 = bananosaurio.addOrReplaceChild("tail_1", CubeListBuilder.create().texOffs(0, 29).addBox(-2.5F, -2.5F, 0.0F, 5.0F, 4.0F, 7.0F),
                PartPose.offsetAndRotation(0.0F, -3.0F, 4.0F, -0.2F, 0.3F, 0.0F));

        tail_1.addOrReplaceChild("tail_2", CubeListBuilder.create().texOffs(22, 40).addBox(-2.0F, -2.0F, 0.0F, 4.0F, 3.0F, 6.0F).texOffs(8, 61).addBox(-1.5F, -1.5F, 6.0F, 3.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 7.0F, 0.0F, 0.3F, 0.0F));

        // back_l and back_r mirror each other through x ±5 and yRot ±0.5. setupAnim sways them
        // with opposite signs so the mirror holds while they move.
        bananosaurio.addOrReplaceChild("back_l", CubeListBuilder.create().texOffs(24, 29).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 8.0F).texOffs(16, 61).addBox(-1.0F, -1.0F, 8.0F, 2.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(5.0F, -2.0F, 3.0F, 0.0F, 0.5F, 0.0F));

        bananosaurio.addOrReplaceChild("back_r", CubeListBuilder.create().texOffs(46, 29).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 8.0F).texOffs(22, 61).addBox(-1.0F, -1.0F, 8.0F, 2.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(-5.0F, -2.0F, 3.0F, 0.0F, -0.5F, 0.0F));

        // These small boxes are turned 0.785398 rad (45 degrees) about x so an edge faces out.
        // Boxes added to head move with the head, and those added to jaw follow the jaw's
        // rotation.
        head.addOrReplaceChild("tu_l1", CubeListBuilder.create().texOffs(116, 40).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(2.2F, -1.0F, -12.0F, 0.785398F, 0.0F, 0.0F));

        head.addOrReplaceChild("tu_l2", CubeListBuilder.create().texOffs(0, 49).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(2.2F, -1.0F, -9.5F, 0.785398F, 0.0F, 0.0F));

        head.addOrReplaceChild("tu_l3", CubeListBuilder.create().texOffs(10, 49).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(3.2F, 0.0F, -6.5F, 0.785398F, 0.0F, 0.0F));

        head.addOrReplaceChild("tu_l4", CubeListBuilder.create().texOffs(20, 49).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(3.2F, 0.0F, -4.0F, 0.785398F, 0.0F, 0.0F));

        jaw.addOrReplaceChild("td_l1", CubeListBuilder.create().texOffs(30, 49).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(2.2F, 0.0F, -9.5F, 0.785398F, 0.0F, 0.0F));

        jaw.addOrReplaceChild("td_l2", CubeListBuilder.create().texOffs(40, 49).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(2.2F, 0.0F, -7.0F, 0.785398F, 0.0F, 0.0F));

        jaw.addOrReplaceChild("td_l3", CubeListBuilder.create().texOffs(50, 49).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(2.2F, 0.0F, -4.5F, 0.785398F, 0.0F, 0.0F));

        head.addOrReplaceChild("tu_r1", CubeListBuilder.create().texOffs(60, 49).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(-2.2F, -1.0F, -12.0F, 0.785398F, 0.0F, 0.0F));

        head.addOrReplaceChild("tu_r2", CubeListBuilder.create().texOffs(70, 49).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(-2.2F, -1.0F, -9.5F, 0.785398F, 0.0F, 0.0F));

        head.addOrReplaceChild("tu_r3", CubeListBuilder.create().texOffs(80, 49).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(-3.2F, 0.0F, -6.5F, 0.785398F, 0.0F, 0.0F));

        head.addOrReplaceChild("tu_r4", CubeListBuilder.create().texOffs(90, 49).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(-3.2F, 0.0F, -4.0F, 0.785398F, 0.0F, 0.0F));

        jaw.addOrReplaceChild("td_r1", CubeListBuilder.create().texOffs(100, 49).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(-2.2F, 0.0F, -9.5F, 0.785398F, 0.0F, 0.0F));

        jaw.addOrReplaceChild("td_r2", CubeListBuilder.create().texOffs(110, 49).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(-2.2F, 0.0F, -7.0F, 0.785398F, 0.0F, 0.0F));

        jaw.addOrReplaceChild("td_r3", CubeListBuilder.create().texOffs(0, 55).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(-2.2F, 0.0F, -4.5F, 0.785398F, 0.0F, 0.0F));

        // These two sit at x ±1, further forward than every other box parented to head.
        head.addOrReplaceChild("tu_f1", CubeListBuilder.create().texOffs(10, 55).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(-1.0F, -1.0F, -12.4F, 0.785398F, 0.0F, 0.0F));

        head.addOrReplaceChild("tu_f2", CubeListBuilder.create().texOffs(20, 55).addBox(-0.75F, -1.2F, -1.2F, 1.5F, 2.4F, 2.4F),
                PartPose.offsetAndRotation(1.0F, -1.0F, -12.4F, 0.785398F, 0.0F, 0.0F));

        // The texOffs values assume a 128 by 128 texture. Changing this size without moving the
        // UVs would make the boxes sample the wrong pixels.
        return LayerDefinition.create(mesh, 128, 128);
    }

    /**
     * Returns the mesh root rather than the bananosaurio node, so HierarchicalModel renders the
     * whole tree and keyframe lookups can reach every named part.
     */
    @Override
    public ModelPart root() {
        return modelRoot;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Resets the bananosaurio node and all its descendants to the baked pose. Every step below
        // adds with += or -=, so without this reset the offsets would pile up frame after frame.
        root.getAllParts().forEach(ModelPart::resetPose);
        // At 20 ticks per second, t advances 2 radians a second, so each sine here completes a
        // cycle in about 62.8 ticks, roughly 3.1 seconds.
        float t = ageInTicks * 0.1F;
        trunkMid.xRot += Mth.sin(t) * 0.03F;
        // The phase lags of -0.4 for the neck and -0.8 for tail_2 make these parts trail the parts
        // below them, which produces a travelling wave.
        neck.xRot += Mth.sin(t - 0.4F) * 0.04F;
        // Yaw is clamped to ±30 degrees before conversion. Pitch is clamped to ±20 and halved, so
        // a 40 degree look up tilts the head by only 10 degrees, about 0.17 rad.
        head.yRot += Mth.clamp(netHeadYaw, -30.0F, 30.0F) * Mth.DEG_TO_RAD;
        head.xRot += Mth.clamp(headPitch, -20.0F, 20.0F) * Mth.DEG_TO_RAD * 0.5F;
        // The 1.3× frequency keeps the jaw from moving in lockstep with the trunk and tail.
        jaw.xRot += Mth.sin(t * 1.3F) * 0.06F;
        armL.xRot += Mth.sin(t + 1.0F) * 0.05F;
        armR.xRot += Mth.sin(t + 1.0F) * 0.05F;
        tail1.yRot += Mth.sin(t) * 0.08F;
        tail2.yRot += Mth.sin(t - 0.8F) * 0.12F;
        backL.yRot += Mth.sin(t + 0.5F) * 0.03F;
        // Subtracting the same sine turns back_r opposite to back_l, keeping the pair mirrored.
        backR.yRot -= Mth.sin(t + 0.5F) * 0.03F;

        // Clips run after the procedural pose, and their channels add offsets onto it. A clip
        // applies only while its AnimationState is started, and clips run in the order death,
        // attack, special, so on parts they share their offsets sum.
        if (entity instanceof DeathAnimated deathAnimated) {
            this.animate(deathAnimated.getDeathAnimationState(), BananosaurioAnimations.DIED, ageInTicks);
        }

        if (entity instanceof AttackAnimated attackAnimated) {
            this.animate(attackAnimated.getAttackAnimationState(), BananosaurioAnimations.ATTACK, ageInTicks);
        }

        if (entity instanceof SpecialAnimated specialAnimated) {
            this.animate(specialAnimated.getSpecialAnimationState(), BananosaurioAnimations.SPECIAL, ageInTicks);
        }
    }

    /**
     * An entity opts into a clip by implementing the matching interface; an entity that implements
     * none still gets the idle motion. The model only reads the returned state, so starting and
     * stopping it is left to the entity.
     */
    public interface DeathAnimated {
        AnimationState getDeathAnimationState();
    }

    public interface AttackAnimated {
        AnimationState getAttackAnimationState();
    }

    public interface SpecialAnimated {
        AnimationState getSpecialAnimationState();
    }
}
