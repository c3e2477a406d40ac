/*
 * Builds and poses a body cube with an antenna, and a light on the antenna's tip, chained so that
 * the antenna and light follow the body. setupAnim resets the parts to their rest poses and then
 * reads four animation states straight from PapapumEntity fields. The hidden and arming states
 * push the body down, the armed state waves the antenna and the death state flattens the body. The
 * hidden and arming offsets add together, so with both states started the body would sink 12 px.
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
import net.alleza.pvz.entity.pvz1.PapapumEntity;

/**
 * Papapum. Malla provisional: la patata y su antena con la luz. Enterrada mientras esta oculta,
 * sale del suelo al armarse, agita la antena armada y se aplasta al morir. El parpadeo rojo lo
 * hace el renderer con la textura.
 */
public class PapapumModel<T extends PapapumEntity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "papapum"), "main");

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart antenna;

    public PapapumModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.antenna = body.getChild("antenna");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 0).addBox(-5.0F, -8.0F, -5.0F, 10.0F, 8.0F, 10.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // The antenna pivots at y -8, the top of the body, and the light pivots at the antenna's
        // tip, 5 px higher.
        PartDefinition antenna = body.addOrReplaceChild("antenna",
                CubeListBuilder.create().texOffs(0, 18).addBox(-0.5F, -5.0F, -0.5F, 1.0F, 5.0F, 1.0F),
                PartPose.offset(0.0F, -8.0F, 0.0F));
        antenna.addOrReplaceChild("light",
                CubeListBuilder.create().texOffs(4, 18).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 2.0F, 2.0F),
                PartPose.offset(0.0F, -5.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        root.getAllParts().forEach(ModelPart::resetPose);
        // Oculta: solo asoma la antena (el cuerpo baja 8 px bajo el suelo).
        if (entity.hiddenAnimationState.isStarted()) {
            // The body is 8 px tall with its pivot on the ground, so this drops all of it below
            // ground. The antenna moves down with it, but its 5 px shaft and the 2 px light stay
            // above.
            body.y += 8.0F;
        }
        // Armandose: sale del suelo dando sacudidas.
        if (entity.armAnimationState.isStarted()) {
            body.y += 4.0F;
            // sin(ageInTicks * 0.8) repeats about every 7.9 ticks, which gives a quick ±0.1 rad
            // side shake while the body is half buried.
            body.zRot = Mth.sin(ageInTicks * 0.8F) * 0.1F;
        }
        if (entity.armedAnimationState.isStarted()) {
            antenna.zRot = Mth.sin(ageInTicks * 0.5F) * 0.25F;
        }
        if (entity.deathAnimationState.isStarted()) {
            // Scaling about the ground pivot squashes the 8 px body to 3.2 px tall and widens its
            // 10 px sides to 13 px.
            body.yScale = 0.4F;
            body.xScale = 1.3F;
            body.zScale = 1.3F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }
}
