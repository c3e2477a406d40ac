/*
 * Builds and poses a humanoid whose head, arms and legs all hang from one body part with its pivot
 * at the feet. setupAnim resets the parts and always aims the head by the given yaw and pitch. It
 * then applies idle, walk and death states read from VendedorEntity fields. Because everything is
 * a child of the body, tilting the body for death carries the whole figure over with it.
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
import net.alleza.pvz.entity.VendedorEntity;

/**
 * Vendedor (Dave). Malla provisional humanoide de 2.4 bloques: piernas, cuerpo, brazos y cabeza
 * con su cazo. Camina moviendo piernas y brazos, en idle balancea la cabeza y al morir cae de
 * espaldas.
 */
public class VendedorModel<T extends VendedorEntity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "vendedor"), "main");

    private final ModelPart root;
    private final ModelPart dave;
    private final ModelPart head;
    private final ModelPart armLeft;
    private final ModelPart armRight;
    private final ModelPart legLeft;
    private final ModelPart legRight;

    public VendedorModel(ModelPart root) {
        this.root = root;
        this.dave = root.getChild("dave");
        this.head = dave.getChild("head");
        this.armLeft = dave.getChild("arm_left");
        this.armRight = dave.getChild("arm_right");
        this.legLeft = dave.getChild("leg_left");
        this.legRight = dave.getChild("leg_right");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Todo cuelga de "dave", con el pivote en los pies para la caida al morir.
        PartDefinition dave = root.addOrReplaceChild("dave",
                CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -28.0F, -2.5F, 8.0F, 14.0F, 5.0F),
                PartPose.offset(0.0F, 24.0F, 0.0F));
        // The head pivots at y -28, the top of the body box, and its second, wider box sits on top
        // of the first.
        dave.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(26, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                        .texOffs(26, 16).addBox(-4.5F, -11.0F, -4.5F, 9.0F, 3.0F, 9.0F),
                PartPose.offset(0.0F, -28.0F, 0.0F));
        dave.addOrReplaceChild("arm_left",
                CubeListBuilder.create().texOffs(0, 19).addBox(-3.0F, 0.0F, -1.5F, 3.0F, 13.0F, 3.0F),
                PartPose.offset(-4.0F, -27.0F, 0.0F));
        dave.addOrReplaceChild("arm_right",
                CubeListBuilder.create().texOffs(12, 19).addBox(0.0F, 0.0F, -1.5F, 3.0F, 13.0F, 3.0F),
                PartPose.offset(4.0F, -27.0F, 0.0F));
        // The legs pivot at y -14, the bottom of the body, and their 14 px boxes reach down to the
        // ground line at the body's pivot.
        dave.addOrReplaceChild("leg_left",
                CubeListBuilder.create().texOffs(0, 35).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 14.0F, 4.0F),
                PartPose.offset(-2.0F, -14.0F, 0.0F));
        dave.addOrReplaceChild("leg_right",
                CubeListBuilder.create().texOffs(16, 35).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 14.0F, 4.0F),
                PartPose.offset(2.0F, -14.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Without this reset, head.zRot and the limb angles would keep their last values after
        // idle or walk stops, and the death tilt would never clear.
        root.getAllParts().forEach(ModelPart::resetPose);
        // netHeadYaw and headPitch arrive in degrees, and DEG_TO_RAD converts them to the radians
        // ModelPart uses.
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        if (entity.idleAnimationState.isStarted()) {
            head.zRot = Mth.sin(ageInTicks * 0.08F) * 0.08F;
        }
        // Paso: piernas y brazos opuestos, segun la velocidad de la marcha.
        if (entity.walkAnimationState.isStarted()) {
            // limbSwingAmount scales the swing with walking speed, so standing still gives 0. At
            // an amount of 0.5 and cos 1, the limbs reach 0.6 rad, and each leg swings against the
            // arm on its side.
            float paso = Mth.cos(limbSwing * 0.6662F) * 1.2F * limbSwingAmount;
            legLeft.xRot = paso;
            legRight.xRot = -paso;
            armLeft.xRot = -paso;
            armRight.xRot = paso;
        }
        if (entity.deathAnimationState.isStarted()) {
            // -1.5 rad is about 86 degrees around the feet pivot, which tips the figure nearly
            // flat.
            dave.xRot = -1.5F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }
}
