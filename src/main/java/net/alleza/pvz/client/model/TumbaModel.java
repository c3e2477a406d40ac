/*
 * Describes and animates the client mesh of a standing figure: a stepped base, a body, three heads
 * under a shared cap, and a face plate carrying a tilted loose tooth. createBodyLayer builds the
 * mesh into a layer keyed by LAYER_LOCATION, and the baked tree comes back through the
 * constructor. Each frame, setupAnim resets every part to its rest pose and then applies the
 * entity's summon animation.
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
import net.alleza.pvz.client.animation.TumbaAnimations;
import net.alleza.pvz.entity.TumbaEntity;

public class TumbaModel<T extends TumbaEntity> extends HierarchicalModel<T> {

    /**
     * The same key must be used where createBodyLayer is registered and where a renderer bakes it,
     * or the tree passed to the constructor won't be this mesh.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("pvz", "tumba"), "main");

    private final ModelPart root;

    public TumbaModel(ModelPart root) {
        this.root = root;
    }

    /**
     * Units are pixels and Y grows downward, so negative offsets lift parts. The pieces stack
     * without gaps: base −3..0 under root, plinth −6..−3, body_lower −12..−6, heads −17..−12, and
     * cap −18.5..−17.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Raiz en y=24 (suelo); todas las partes cuelgan directamente de ella.
        PartDefinition root = partdefinition.addOrReplaceChild("root", CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // 1. PEANA / TABLA
        root.addOrReplaceChild("base", CubeListBuilder.create()
                .texOffs(0, 64).addBox(-8.0F, -2.0F, -4.0F, 16.0F, 2.0F, 8.0F)
                .texOffs(0, 64).addBox(-7.0F, -3.0F, -3.5F, 14.0F, 1.0F, 7.0F)
                .texOffs(64, 0).addBox(-6.0F, -1.1F, -4.1F, 4.0F, 0.5F, 0.1F)
                .texOffs(64, 0).addBox(3.0F, -1.3F, -4.1F, 2.5F, 0.5F, 0.1F),
            PartPose.offset(0.0F, 0.0F, 0.0F));

        // The 0.1-deep boxes mapped at texture columns 64–66 sit 0.1 in front of the face they
        // mark, for example z −3.1 against the plinth's −3.0 front. The base, body_lower and skull
        // are layered the same way.
        root.addOrReplaceChild("plinth", CubeListBuilder.create()
                .texOffs(0, 64).addBox(-6.0F, -3.0F, -3.0F, 12.0F, 3.0F, 6.0F)
                .texOffs(66, 0).addBox(-1.0F, -2.7F, -3.1F, 0.4F, 2.4F, 0.1F)
                .texOffs(64, 0).addBox(-2.5F, -2.2F, -3.1F, 2.0F, 0.4F, 0.1F),
            PartPose.offset(0.0F, -3.0F, 0.0F));

        root.addOrReplaceChild("body_lower", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -6.0F, -2.0F, 10.0F, 6.0F, 4.0F)
                .texOffs(65, 0).addBox(3.5F, -4.0F, -2.1F, 0.4F, 3.0F, 0.1F),
            PartPose.offset(0.0F, -6.0F, 0.0F));

        // 2. LAS 3 CABEZAS
        root.addOrReplaceChild("head_left", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.0F, -2.5F, -2.0F, 4.0F, 5.0F, 4.0F),
            PartPose.offset(-4.5F, -14.5F, 0.0F));
        // The centre head is wider and offset 0.5 higher than the side heads at x ±4.5, but its
        // box is shifted down to match, so all three span y −17..−12 and meet edge to edge.
        root.addOrReplaceChild("head_center", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.5F, -2.0F, -2.0F, 5.0F, 5.0F, 4.0F),
            PartPose.offset(0.0F, -15.0F, 0.0F));
        root.addOrReplaceChild("head_right", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.0F, -2.5F, -2.0F, 4.0F, 5.0F, 4.0F),
            PartPose.offset(4.5F, -14.5F, 0.0F));

        root.addOrReplaceChild("cap", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.5F, -0.75F, -2.0F, 11.0F, 1.5F, 4.0F),
            PartPose.offset(0.0F, -17.75F, 0.0F));

        // 3. LA CARA
        PartDefinition skull = root.addOrReplaceChild("skull", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-3.5F, -4.0F, -0.5F, 7.0F, 5.0F, 1.0F)
                .texOffs(0, 32).addBox(-4.0F, -2.0F, -0.4F, 8.0F, 2.5F, 0.9F)
                .texOffs(0, 32).addBox(-2.5F, 1.0F, -0.5F, 5.0F, 1.0F, 1.0F)
                .texOffs(0, 32).addBox(-2.5F, 2.0F, -0.5F, 1.4F, 1.5F, 1.0F)
                .texOffs(0, 32).addBox(-0.7F, 2.0F, -0.5F, 1.4F, 2.0F, 1.0F)
                .texOffs(0, 32).addBox(1.1F, 2.0F, -0.5F, 1.4F, 1.5F, 1.0F)
                .texOffs(64, 0).addBox(-3.0F, -3.2F, -0.6F, 2.2F, 2.2F, 0.1F)
                .texOffs(64, 0).addBox(1.0F, -2.3F, -0.6F, 1.8F, 1.5F, 0.1F)
                .texOffs(64, 0).addBox(-0.5F, -0.5F, -0.6F, 1.0F, 1.2F, 0.1F),
            PartPose.offset(0.0F, -10.0F, -2.5F));

        // The skull's z −2.5 offset puts its plates at z −3..−2, over body_lower's front face. The
        // tooth hangs from the skull so it inherits the skull's transform, and it is rotated
        // 0.43633 rad (about 25°) around Z.
        skull.addOrReplaceChild("tooth_loose", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-0.8F, -1.0F, -0.2F, 1.6F, 2.0F, 1.0F),
            PartPose.offsetAndRotation(-3.9F, 3.3F, -0.5F, 0.0F, 0.0F, 0.43633F));

        // The 128×128 size must match the bound texture, because texOffs values such as (0, 64)
        // are mapped against it.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Keyframe animation adds to each part's current pose, so without this reset every frame's
        // values would pile onto the last.
        this.root().getAllParts().forEach(ModelPart::resetPose);
        // SUMMON only moves parts while summonAnimationState is started; otherwise the mesh stays
        // at rest.
        this.animate(entity.summonAnimationState, TumbaAnimations.SUMMON, ageInTicks, 1f);
    }

    @Override
    public ModelPart root() {
        return this.root;
    }
}
