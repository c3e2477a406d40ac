/*
 * Builds a flat lily-pad-like model and animates it with a single idle keyframe animation.
 * createBodyLayer makes a leaf part at floor level. The leaf holds two angled back halves and two
 * eyes, and each eye holds a pupil. It also makes a separate empty stem part. Minecraft bakes that
 * definition into the ModelPart passed to the constructor. setupAnim resets all parts every frame
 * before applying the idle animation.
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
import net.alleza.pvz.client.animation.NenufarAnimations;
import net.alleza.pvz.entity.pvz1.NenufarEntity;

public class NenufarModel<T extends NenufarEntity> extends HierarchicalModel<T> {

    /**
     * Key under namespace pvz, layer "main", that pairs this model with the definition from
     * createBodyLayer.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "nenufar"), "main");

    private final ModelPart root;

    public NenufarModel(ModelPart root) {
        this.root = root;
    }

    /**
     * Everything stays one pixel thick: boxes span y -1 to 0 under a pivot at y=24, so the pad
     * lies on the floor.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // Hoja principal
        PartDefinition leaf = partdefinition.addOrReplaceChild("leaf", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-5.0F, -1.0F, -8.0F, 10.0F, 1.0F, 8.0F)
                        .texOffs(36, 0).addBox(-8.0F, -1.0F, -5.0F, 3.0F, 1.0F, 5.0F)
                        .texOffs(0, 18).addBox(5.0F, -1.0F, -5.0F, 3.0F, 1.0F, 5.0F)
                        .texOffs(52, 12).addBox(-7.0F, -1.0F, -7.0F, 2.0F, 1.0F, 2.0F)
                        .texOffs(52, 15).addBox(5.0F, -1.0F, -7.0F, 2.0F, 1.0F, 2.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // Leaf Back Left
        PartDefinition LeafBackLeft = leaf.addOrReplaceChild("leaf_back_left", CubeListBuilder.create()
                        .texOffs(0, 9).addBox(-5.0F, -1.0F, 0.0F, 5.0F, 1.0F, 8.0F)
                        .texOffs(16, 18).addBox(-8.0F, -1.0F, 0.0F, 3.0F, 1.0F, 5.0F)
                        .texOffs(48, 18).addBox(-7.0F, -1.0F, 5.0F, 2.0F, 1.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -0.17453F, 0.0F));

        // Leaf Back Right
        PartDefinition LeafBackRight = leaf.addOrReplaceChild("leaf_back_right", CubeListBuilder.create()
                        .texOffs(26, 9).addBox(0.0F, -1.0F, 0.0F, 5.0F, 1.0F, 8.0F)
                        .texOffs(32, 18).addBox(5.0F, -1.0F, 0.0F, 3.0F, 1.0F, 5.0F)
                        .texOffs(56, 18).addBox(5.0F, -1.0F, 5.0F, 2.0F, 1.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.17453F, 0.0F));

        // Eye Left
        PartDefinition EyeLeft = leaf.addOrReplaceChild("eye_left", CubeListBuilder.create()
                        .texOffs(52, 0).addBox(-1.0F, -1.2F, -1.3F, 2.0F, 2.0F, 2.0F),
                PartPose.offset(-2.0F, -1.0F, -7.0F));

        // Pupil Left
        PartDefinition PupilLeft = EyeLeft.addOrReplaceChild("pupil_left", CubeListBuilder.create()
                        .texOffs(60, 0).addBox(-0.5F, 0.3F, -0.8F, 1.0F, 1.0F, 1.0F),
                PartPose.offset(0.0F, -1.0F, -1.0F));

        // Eye Right
        PartDefinition EyeRight = leaf.addOrReplaceChild("eye_right", CubeListBuilder.create()
                        .texOffs(52, 4).addBox(-1.0F, -1.2F, -1.3F, 2.0F, 2.0F, 2.0F),
                PartPose.offset(2.0F, -1.0F, -7.0F));

        // Pupil Right
        PartDefinition PupilRight = EyeRight.addOrReplaceChild("pupil_right", CubeListBuilder.create()
                        .texOffs(60, 2).addBox(-0.5F, 0.3F, -0.8F, 1.0F, 1.0F, 1.0F),
                PartPose.offset(0.0F, -1.0F, -1.0F));

        // Definición del Stem
        PartDefinition Stem = partdefinition.addOrReplaceChild("stem", CubeListBuilder.create(),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // The texOffs values above are laid out in a 64×32 texture. For example, the 2×1×2 box at
        // (52,15) covers u 52 to 60 and v 15 to 18.
        return LayerDefinition.create(meshdefinition, 64, 32);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                          float headPitch) {
        // Animation offsets are added to the current pose, so each frame starts again from the
        // baked pose.
        this.root().getAllParts().forEach(ModelPart::resetPose);
        this.animate(entity.idleAnimationState, NenufarAnimations.IDLE,ageInTicks,1f);
    }

    @Override
    public ModelPart root() {
        return this.root;
    }
}
