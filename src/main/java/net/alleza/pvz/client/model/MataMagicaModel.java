/*
 * Builds and poses the Mata Magica. A body standing on the model ground carries the head with its
 * leaf crest and the whip hanging from one side. The model is typed to MataMagicaEntity and reads
 * its idleAnimationState, attackAnimationState and deathAnimationState fields directly instead of
 * going through nested interfaces. Each frame all parts are reset and the head turns to follow the
 * look yaw. Sway, whip swing and fall are then added in that order.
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
import net.alleza.pvz.entity.heroes.MataMagicaEntity;

/**
 * Mata Magica. Malla provisional: tronco, cabeza con penacho de hojas y el brazo del latigo.
 * Lee los estados publicos de la entidad (idle, ataque y muerte).
 */
public class MataMagicaModel<T extends MataMagicaEntity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "mata_magica"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart whip;

    public MataMagicaModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.whip = body.getChild("whip");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -10.0F, -3.0F, 6.0F, 10.0F, 6.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // Two boxes in one part: the 8 px head and a 6x3x2 crest above it, so both turn together
        // with head.yRot.
        body.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 16).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                        .texOffs(32, 0).addBox(-3.0F, -11.0F, -1.0F, 6.0F, 3.0F, 2.0F),
                PartPose.offset(0.0F, -10.0F, 0.0F));
        // The whip pivots just outside the body (x 3.5, against a body half-width of 3) and hangs
        // 12 px down, so rotations swing it from its top.
        body.addOrReplaceChild("whip",
                CubeListBuilder.create().texOffs(32, 16).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 12.0F, 1.0F),
                PartPose.offset(3.5F, -8.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);
        // netHeadYaw is in degrees; for example, 45° becomes about 0.785 rad.
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        if (entity.idleAnimationState.isStarted()) {
            // The body sways ±0.04 rad over 2π/0.1 ≈ 63 ticks, and the whip sways ±0.15 rad over
            // about 42 ticks.
            body.zRot = Mth.sin(ageInTicks * 0.1F) * 0.04F;
            whip.zRot = Mth.sin(ageInTicks * 0.15F) * 0.15F;
        }
        // Latigazo: el brazo barre de atras hacia delante.
        if (entity.attackAnimationState.isStarted()) {
            // xRot swings around -1.5 rad, from -2.7 to -0.3 every 2π/0.5 ≈ 12.6 ticks. Only xRot
            // is overwritten, so the idle zRot sway still applies.
            whip.xRot = -1.5F + Mth.sin(ageInTicks * 0.5F) * 1.2F;
        }
        if (entity.deathAnimationState.isStarted()) {
            // The body tilts 1.4 rad (about 80°), taking the head and whip with it as its
            // children.
            body.xRot = -1.4F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }
}
