/*
 * Builds and poses a plant: a leaf slab on the ground and a stem that carries a head with a hinged
 * jaw. setupAnim resets every part, then checks idle, attack, chew and death in that order through
 * the nested interfaces. Each branch assigns rather than adds, so a later started state overwrites
 * the angles set by an earlier one. An entity that implements none of the interfaces shows only
 * the rest pose.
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

/**
 * Planta carnivora. Malla provisional: hojas en la base, tallo, cabeza y mandibula. Los estados
 * llegan por las interfaces anidadas (CarnivoraAnimationAccess): idle, mordisco, masticar y muerte.
 */
public class PlantaCarnivoraModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "planta_carnivora"), "main");

    private final ModelPart root;
    private final ModelPart stem;
    private final ModelPart head;
    private final ModelPart jaw;

    public PlantaCarnivoraModel(ModelPart root) {
        this.root = root;
        this.stem = root.getChild("stem");
        this.head = stem.getChild("head");
        this.jaw = head.getChild("jaw");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("leaves",
                CubeListBuilder.create().texOffs(0, 0).addBox(-7.0F, -1.0F, -7.0F, 14.0F, 1.0F, 14.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // The stem pivot at y 23 sits on top of the 1 px leaf slab. The head pivots at the stem's
        // top (y -12), and its box reaches 10 px toward -z.
        PartDefinition stem = root.addOrReplaceChild("stem",
                CubeListBuilder.create().texOffs(0, 15).addBox(-1.5F, -12.0F, -1.5F, 3.0F, 12.0F, 3.0F),
                PartPose.offset(0.0F, 23.0F, 0.0F));
        PartDefinition head = stem.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(12, 15).addBox(-5.0F, -6.0F, -10.0F, 10.0F, 6.0F, 10.0F),
                PartPose.offset(0.0F, -12.0F, 2.0F));
        // The jaw shares the head's pivot and hangs below it (y 0 to 3), so a rotation about X
        // swings it open from that hinge.
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create().texOffs(12, 31).addBox(-5.0F, 0.0F, -10.0F, 10.0F, 3.0F, 10.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);
        if (entity instanceof IdleAnimated idle && idle.getIdleAnimationState().isStarted()) {
            stem.xRot = Mth.sin(ageInTicks * 0.08F) * 0.06F;
            // The jaw swings between 0.05 and 0.25 rad around a 0.15 rad opening. It stays in step
            // with the stem sway because both use ageInTicks * 0.08.
            jaw.xRot = 0.15F + Mth.sin(ageInTicks * 0.08F) * 0.1F;
        }
        // Mordisco: se lanza hacia delante con la boca abierta.
        if (entity instanceof AttackAnimated ataque && ataque.getAttackAnimationState().isStarted()) {
            // These fixed angles replace the idle values, and the pose does not change over time
            // while this state is started.
            stem.xRot = 0.6F;
            jaw.xRot = 0.7F;
        }
        if (entity instanceof ChewAnimated masticar && masticar.getChewAnimationState().isStarted()) {
            // abs keeps the jaw between 0 and 0.35 rad, and at ageInTicks 4.5, sin(1.575) ≈ 1
            // gives the full 0.35. Head yScale pulses from 0.95 to 1.05, and the jaw scales with
            // it as its child.
            jaw.xRot = Math.abs(Mth.sin(ageInTicks * 0.35F)) * 0.35F;
            head.yScale = 1.0F + Mth.sin(ageInTicks * 0.35F) * 0.05F;
        }
        if (entity instanceof DeathAnimated muerte && muerte.getDeathAnimationState().isStarted()) {
            // This check runs last, so the 1.3 rad droop wins over any stem angle set by idle or
            // attack.
            stem.xRot = 1.3F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    public interface IdleAnimated { AnimationState getIdleAnimationState(); }
    public interface AttackAnimated { AnimationState getAttackAnimationState(); }
    public interface DeathAnimated { AnimationState getDeathAnimationState(); }
    public interface ChewAnimated { AnimationState getChewAnimationState(); }
}
