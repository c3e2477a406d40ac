/*
 * Builds and poses a stem with a cap as its child, reading sleep, wake-up, idle and attack states
 * straight from SetaDesesperadaEntity fields. setupAnim resets the parts, then applies the states
 * in that order. Later branches assign the same cap angles, so idle replaces the wake-up shake and
 * attack replaces the sleep tilt when both are started.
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
import net.alleza.pvz.entity.SetaDesesperadaEntity;

/**
 * Seta Desesperada. Malla provisional: pie y sombrero. De dia duerme (sombrero caido y
 * respiracion), al anochecer se despierta con sacudidas, en idle se balancea y al disparar el
 * sombrero retrocede.
 */
public class SetaDesesperadaModel<T extends SetaDesesperadaEntity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "seta_desesperada"), "main");

    private final ModelPart root;
    private final ModelPart stem;
    private final ModelPart cap;

    public SetaDesesperadaModel(ModelPart root) {
        this.root = root;
        this.stem = root.getChild("stem");
        this.cap = stem.getChild("cap");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition stem = root.addOrReplaceChild("stem",
                CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -8.0F, -3.0F, 6.0F, 8.0F, 6.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // The cap pivots at y -8, the top of the 8 px stem, so scaling the stem carries the cap up
        // and down.
        stem.addOrReplaceChild("cap",
                CubeListBuilder.create()
                        .texOffs(0, 14).addBox(-6.0F, -5.0F, -6.0F, 12.0F, 5.0F, 12.0F)
                        .texOffs(0, 31).addBox(-4.0F, -7.0F, -4.0F, 8.0F, 2.0F, 8.0F),
                PartPose.offset(0.0F, -8.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);
        if (entity.sleepAnimationState.isStarted()) {
            cap.xRot = 0.35F;
            // The stem height pulses between 0.96 and 1.04 with a period of about 105 ticks (2π /
            // 0.06).
            stem.yScale = 1.0F + Mth.sin(ageInTicks * 0.06F) * 0.04F;
        }
        if (entity.wakeUpAnimationState.isStarted()) {
            // This fast shake has a period of about 5.2 ticks and an amplitude of ±0.15 rad.
            cap.zRot = Mth.sin(ageInTicks * 1.2F) * 0.15F;
        }
        if (entity.idleAnimationState.isStarted()) {
            cap.zRot = Mth.sin(ageInTicks * 0.1F) * 0.05F;
        }
        // Disparo: el sombrero cabecea hacia atras al soltar la espora.
        if (entity.attackAnimationState.isStarted()) {
            // abs together with the minus sign keeps the tilt between 0 and -0.4 rad, pulsing
            // about every 7.9 ticks.
            cap.xRot = -Math.abs(Mth.sin(ageInTicks * 0.4F)) * 0.4F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }
}
