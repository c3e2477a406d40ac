/*
 * Builds a single spike part from five boxes and, on each setupAnim call, scales it from the age
 * of two entity animation states. The appear state grows the height toward full size over
 * APPEAR_TICKS, and the disappear state shrinks it over DESAPARECER_TICKS. ticksDesde turns each
 * state's accumulated time into ticks. Width follows height, so the spike narrows as it shrinks.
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
import net.alleza.pvz.entity.pvz3.PuaHieloEntity;

/**
 * Pua de hielo. Malla provisional: una punta con dos esquirlas. Brota del suelo durante
 * APPEAR_TICKS y se derrite (se hunde y encoge) durante DESAPARECER_TICKS.
 */
public class PuaHieloModel<T extends PuaHieloEntity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "pua_hielo"), "main");

    private final ModelPart root;
    private final ModelPart spike;

    public PuaHieloModel(ModelPart root) {
        this.root = root;
        this.spike = root.getChild("spike");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Pivote en el suelo, para que las escalas verticales crezcan desde abajo.
        root.addOrReplaceChild("spike",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-3.0F, -6.0F, -3.0F, 6.0F, 6.0F, 6.0F)
                        .texOffs(0, 12).addBox(-2.0F, -12.0F, -2.0F, 4.0F, 6.0F, 4.0F)
                        .texOffs(16, 12).addBox(-1.0F, -16.0F, -1.0F, 2.0F, 4.0F, 2.0F)
                        .texOffs(24, 0).addBox(3.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F)
                        .texOffs(24, 7).addBox(-5.0F, -4.0F, 0.0F, 2.0F, 4.0F, 2.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);
        // The spike keeps full height when neither state is started.
        float alto = 1.0F;
        if (entity.appearAnimationState.isStarted()) {
            // The 0.05 floor keeps the spike from collapsing to zero height on the first frame.
            // Halfway through APPEAR_TICKS, alto is 0.5.
            alto = Mth.clamp(ticksDesde(entity.appearAnimationState, ageInTicks) / PuaHieloEntity.APPEAR_TICKS, 0.05F, 1.0F);
        }
        if (entity.disappearAnimationState.isStarted()) {
            float derretido = Mth.clamp(ticksDesde(entity.disappearAnimationState, ageInTicks) / PuaHieloEntity.DESAPARECER_TICKS, 0.0F, 1.0F);
            // A fully melted spike keeps 5% of its height. With alto 1 and the melt half done,
            // alto becomes 1 - 0.475 = 0.525.
            alto *= 1.0F - derretido * 0.95F;
        }
        spike.yScale = alto;
        // Width runs from 0.6 to 1.0 along with height. At alto 0.525 it is 0.6 + 0.21 = 0.81.
        spike.xScale = 0.6F + 0.4F * alto;
        spike.zScale = 0.6F + 0.4F * alto;
    }

    /** Ticks desde que arranco el estado, con el mismo reloj que usa animate. */
    private static float ticksDesde(AnimationState estado, float ageInTicks) {
        // updateTime advances the state's own clock to ageInTicks at speed 1 and adds the elapsed
        // milliseconds. Dividing by 50 turns milliseconds into ticks at 20 ticks per second.
        estado.updateTime(ageInTicks, 1.0F);
        return estado.getAccumulatedTime() / 50.0F;
    }

    @Override
    public ModelPart root() {
        return root;
    }
}
