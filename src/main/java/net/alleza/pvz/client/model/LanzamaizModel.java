/*
 * Builds and poses the corn launcher. A stem rooted at the model ground (y = 24) carries the cob
 * head, and the head carries two tilted husks and the butter block. Because of this nesting, any
 * stem rotation also moves the head and everything on it. Each frame setupAnim resets all parts
 * and then applies, in order, butter visibility, idle sway, attack recoil and death fall. Each
 * step runs only when the entity implements the matching nested interface and, for animations, has
 * that state started.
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
 * Lanzamaiz. Malla provisional: tallo, mazorca con dos hojas y la mantequilla encima, visible
 * solo con la mantequilla cargada. Los estados llegan por las interfaces anidadas
 * (LanzamaizAnimationAccess las reune todas, incluida la carga de mantequilla).
 */
public class LanzamaizModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "lanzamaiz"), "main");

    private final ModelPart root;
    private final ModelPart stem;
    private final ModelPart head;
    private final ModelPart butter;

    /**
     * Parts are fetched along the same hierarchy createBodyLayer builds: stem, then head inside
     * it, then butter inside the head.
     */
    public LanzamaizModel(ModelPart root) {
        this.root = root;
        this.stem = root.getChild("stem");
        this.head = stem.getChild("head");
        this.butter = head.getChild("butter");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition stem = root.addOrReplaceChild("stem",
                CubeListBuilder.create().texOffs(0, 0).addBox(-1.5F, -8.0F, -1.5F, 3.0F, 8.0F, 3.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // The head pivots at the top of the stem (8 px up), and its 12 px box rises from there, so
        // tilting it bends the cob at its base.
        PartDefinition head = stem.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 12).addBox(-3.0F, -12.0F, -3.0F, 6.0F, 12.0F, 6.0F),
                PartPose.offset(0.0F, -8.0F, 0.0F));
        // The husks sit on the cob's sides at x = ±3 with mirrored tilts of ±0.35 rad, about 20°.
        head.addOrReplaceChild("husk_left",
                CubeListBuilder.create().texOffs(24, 0).addBox(-1.0F, -8.0F, -2.0F, 1.0F, 8.0F, 4.0F),
                PartPose.offsetAndRotation(-3.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.35F));
        head.addOrReplaceChild("husk_right",
                CubeListBuilder.create().texOffs(24, 12).addBox(0.0F, -8.0F, -2.0F, 1.0F, 8.0F, 4.0F),
                PartPose.offsetAndRotation(3.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.35F));
        // The butter rests on top of the cob at y = -12 in head space, where the 12 px box ends,
        // and its 2 px box rises from there.
        head.addOrReplaceChild("butter",
                CubeListBuilder.create().texOffs(24, 24).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 2.0F, 4.0F),
                PartPose.offset(0.0F, -12.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);
        // Visibility is copied from the entity every frame, so showing or hiding the butter
        // follows isButterLoaded with no other call.
        if (entity instanceof ButterLoaded cargado) butter.visible = cargado.isButterLoaded();
        if (entity instanceof IdleAnimated idle && idle.getIdleAnimationState().isStarted()) {
            // Sideways sway of ±0.06 rad (about 3.4°) with a period of 2π/0.1 ≈ 63 ticks.
            head.zRot = Mth.sin(ageInTicks * 0.1F) * 0.06F;
        }
        // Lanzamiento: la mazorca cabecea hacia atras; el tiro de mantequilla es mas amplio.
        if (entity instanceof AttackAnimated ataque && ataque.getAttackAnimationState().isStarted()) {
            // A butter throw uses 0.7 rad (about 40°) and a kernel throw 0.4 rad. An entity that
            // is not ButterLoaded always gets 0.4.
            float amplitud = entity instanceof ButterLoaded b && b.isButterAttack() ? 0.7F : 0.4F;
            // The negated abs(sin) keeps the tilt on one side: it goes 0 → -amplitude → 0 every
            // π/0.4 ≈ 7.9 ticks. This sets xRot while the idle step sets zRot, so both apply
            // together during an attack.
            head.xRot = -Math.abs(Mth.sin(ageInTicks * 0.4F)) * amplitud;
        }
        if (entity instanceof DeathAnimated muerte && muerte.getDeathAnimationState().isStarted()) {
            // The stem tilts 1.3 rad (about 74°) and carries the head, husks and butter with it.
            stem.xRot = -1.3F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    /**
     * Each of these exposes one AnimationState, and only its isStarted flag is read.
     */
    public interface IdleAnimated { AnimationState getIdleAnimationState(); }
    public interface AttackAnimated { AnimationState getAttackAnimationState(); }
    public interface DeathAnimated { AnimationState getDeathAnimationState(); }

    /** Carga de mantequilla: la tiene lista, y el ataque en curso la lanza. */
    public interface ButterLoaded {
        /**
         * True while the butter is held; this decides whether the butter part is shown.
         */
        boolean isButterLoaded();

        /**
         * True when the attack under way throws butter; this picks the wider recoil.
         */
        boolean isButterAttack();
    }
}
