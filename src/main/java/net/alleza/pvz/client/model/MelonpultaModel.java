/*
 * Builds and poses a small block mesh: a base holding a leaf slab and a head, plus a tilted arm
 * with a basket at its tip. createBodyLayer defines the part tree and the rest poses, and the
 * constructor finds the base and arm in the baked root by the same child names. Each setupAnim
 * call first returns every part to its rest pose. The entity's idle, attack and death states, read
 * only through the nested interfaces, then add their changes on top.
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
 * Melonpulta. Malla provisional: base de hojas, cabeza y el brazo catapulta con su cesta.
 * Los estados llegan por las interfaces anidadas (MelonpultaAnimationAccess).
 */
public class MelonpultaModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "melonpulta"), "main");

    private final ModelPart root;
    private final ModelPart base;
    private final ModelPart arm;

    public MelonpultaModel(ModelPart root) {
        this.root = root;
        // getChild fails when the name is absent, so these names must match the ones given in
        // createBodyLayer, and the arm has to be looked up under base.
        this.base = root.getChild("base");
        this.arm = base.getChild("arm");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The base pivot sits at y 24, the model's ground line, so the leaf slab (y -2 to 0) rests
        // on the ground and the head cube spans y -8 to -2 above it.
        PartDefinition base = root.addOrReplaceChild("base",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-6.0F, -2.0F, -6.0F, 12.0F, 2.0F, 12.0F)
                        .texOffs(0, 14).addBox(-3.0F, -8.0F, -3.0F, 6.0F, 6.0F, 6.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // El brazo sale de la cabeza hacia atras; la cesta va en su punta.
        PartDefinition arm = base.addOrReplaceChild("arm",
                CubeListBuilder.create().texOffs(24, 14).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 10.0F),
                PartPose.offsetAndRotation(0.0F, -7.0F, 2.0F, 0.35F, 0.0F, 0.0F));
        // The basket pivots at z 10, the far end of the arm's 10 px box, so it follows every
        // rotation of the arm.
        arm.addOrReplaceChild("basket",
                CubeListBuilder.create().texOffs(0, 26).addBox(-3.0F, -3.0F, -3.0F, 6.0F, 3.0F, 6.0F),
                PartPose.offset(0.0F, -1.0F, 10.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // The branches below use +=, so this reset is what keeps the arm angle from growing by the
        // offsets on every call.
        root.getAllParts().forEach(ModelPart::resetPose);
        if (entity instanceof IdleAnimated idle && idle.getIdleAnimationState().isStarted()) {
            arm.xRot += Mth.sin(ageInTicks * 0.1F) * 0.05F;
        }
        // Catapultazo: el brazo pasa por encima de la cabeza hacia delante.
        if (entity instanceof AttackAnimated ataque && ataque.getAttackAnimationState().isStarted()) {
            // The added range is 0 to 2.2 on top of the 0.35 rad rest tilt, so the arm peaks near
            // 2.55 rad, and abs keeps it from swinging the other way. At ageInTicks 7.85,
            // sin(1.57) ≈ 1 gives the full 2.2.
            arm.xRot += Math.abs(Mth.sin(ageInTicks * 0.2F)) * 2.2F;
        }
        if (entity instanceof DeathAnimated muerte && muerte.getDeathAnimationState().isStarted()) {
            // Halving yScale about the ground-level pivot flattens the base, head, arm and basket
            // toward the ground together.
            base.yScale = 0.5F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    public interface IdleAnimated { AnimationState getIdleAnimationState(); }
    public interface AttackAnimated { AnimationState getAttackAnimationState(); }
    public interface DeathAnimated { AnimationState getDeathAnimationState(); }
}
