/*
 * Builds and poses the limapleurodon. The body floats 2 px above the model ground and holds the
 * neck, tail and two side fins; the neck holds the head box and the jaw. The constructor keeps
 * only body, jaw and tail, the parts setupAnim moves. Each frame all parts are reset, then the
 * idle tail swish, attack jaw opening and death roll are applied. Each of these runs only for an
 * entity that implements the matching nested interface and has that state started. They touch
 * different parts or axes, so they can overlap.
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
 * Limapleurodon. Malla provisional: cuerpo, cuello con cabeza y mandibula, cola y dos aletas.
 * Los estados llegan por las interfaces anidadas (LimapleurodonAnimationAccess).
 */
public class LimapleurodonModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "limapleurodon"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart jaw;
    private final ModelPart tail;

    public LimapleurodonModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        // The jaw is a child of the neck, so it is reached through it. The neck itself is not kept
        // because nothing rotates it.
        this.jaw = body.getChild("neck").getChild("jaw");
        this.tail = body.getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The box spans y -6 to 0 from a pivot at 22, so its bottom sits 2 px above the ground at
        // 24.
        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -6.0F, -6.0F, 8.0F, 6.0F, 12.0F),
                PartPose.offset(0.0F, 22.0F, 0.0F));
        // One part carries two boxes: the 10 px neck column and, at its top (y -13 to -10), the
        // head, which reaches 5 px forward.
        PartDefinition neck = body.addOrReplaceChild("neck",
                CubeListBuilder.create()
                        .texOffs(0, 18).addBox(-1.5F, -10.0F, -1.5F, 3.0F, 10.0F, 3.0F)
                        .texOffs(12, 18).addBox(-2.5F, -13.0F, -5.0F, 5.0F, 3.0F, 6.0F),
                PartPose.offset(0.0F, -5.0F, -5.0F));
        // The jaw hinges at the underside of the head box (y -10 in neck space) and extends 4 px
        // forward, so an X rotation opens it from that hinge.
        neck.addOrReplaceChild("jaw",
                CubeListBuilder.create().texOffs(12, 28).addBox(-2.0F, 0.0F, -4.0F, 4.0F, 1.0F, 5.0F),
                PartPose.offset(0.0F, -10.0F, -1.0F));
        // The tail starts at the body's rear face (z = 6) and runs 8 px back, so yRot swings it
        // from its root.
        body.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(0, 34).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 8.0F),
                PartPose.offset(0.0F, -3.0F, 6.0F));
        // The fins are mirrored: each box extends outward from a pivot on its own side of the
        // body.
        body.addOrReplaceChild("fin_left",
                CubeListBuilder.create().texOffs(24, 34).addBox(-5.0F, 0.0F, -1.5F, 5.0F, 1.0F, 3.0F),
                PartPose.offset(-4.0F, -1.0F, -3.0F));
        body.addOrReplaceChild("fin_right",
                CubeListBuilder.create().texOffs(24, 38).addBox(0.0F, 0.0F, -1.5F, 5.0F, 1.0F, 3.0F),
                PartPose.offset(4.0F, -1.0F, -3.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);
        if (entity instanceof IdleAnimated idle && idle.getIdleAnimationState().isStarted()) {
            // Swish of ±0.3 rad (about 17°) with a period of 2π/0.12 ≈ 52 ticks.
            tail.yRot = Mth.sin(ageInTicks * 0.12F) * 0.3F;
        }
        // Ataque: abre y cierra la mandibula al escupir.
        if (entity instanceof AttackAnimated ataque && ataque.getAttackAnimationState().isStarted()) {
            // abs keeps the jaw on the opening side only: it goes 0 → 0.6 rad (about 34°) → 0
            // every π/0.3 ≈ 10.5 ticks.
            jaw.xRot = Math.abs(Mth.sin(ageInTicks * 0.3F)) * 0.6F;
        }
        if (entity instanceof DeathAnimated muerte && muerte.getDeathAnimationState().isStarted()) {
            // The whole body rolls 1.5 rad (about 86°) onto its side, and the neck, jaw, tail and
            // fins follow as children.
            body.zRot = 1.5F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    /**
     * Each exposes one AnimationState, and setupAnim reads only its isStarted flag.
     */
    public interface IdleAnimated { AnimationState getIdleAnimationState(); }
    public interface AttackAnimated { AnimationState getAttackAnimationState(); }
    public interface DeathAnimated { AnimationState getDeathAnimationState(); }
}
