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
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;

/**
 * Frijol en vuelo. Malla provisional: el grano y su brote. Gira mientras la entidad tiene el
 * estado de giro arrancado (solo si implementa SpinAnimated).
 */
public class FrijolModel<T extends Entity> extends HierarchicalModel<T> {

    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("pvz", "frijol"), "main");

    private final ModelPart root;
    private final ModelPart bean;

    public FrijolModel(ModelPart root) {
        this.root = root;
        // The name must match the "bean" part added in createBodyLayer.
        this.bean = root.getChild("bean");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Pivote en el centro del grano (2.5 px sobre el suelo) para que gire sobre si mismo.
        PartDefinition bean = root.addOrReplaceChild("bean",
                CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -2.5F, -3.0F, 4.0F, 5.0F, 6.0F),
                PartPose.offset(0.0F, 21.5F, 0.0F));
        // An offset of −2.5 puts the sprout on the bean's top face, since the bean spans
        // −2.5..2.5. As a child, it turns with the bean.
        bean.addOrReplaceChild("sprout",
                CubeListBuilder.create().texOffs(0, 12).addBox(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F),
                PartPose.offset(0.0F, -2.5F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // Reset first so xRot falls back to 0 as soon as the spin state stops. Otherwise the last
        // angle would stay.
        root.getAllParts().forEach(ModelPart::resetPose);
        // Una vuelta cada ~16 ticks alrededor del eje X mientras vuela.
        if (entity instanceof SpinAnimated s && s.getSpinAnimationState().isStarted()) {
            // At 0.4 rad per tick, one turn is 2π / 0.4 ≈ 15.7 ticks. The angle is set from
            // ageInTicks each frame, not accumulated.
            bean.xRot = ageInTicks * 0.4F;
        }
    }

    @Override
    public ModelPart root() {
        return root;
    }

    /**
     * Entities that don't implement this interface never spin. It is separate from the same-named
     * interfaces in other models.
     */
    public interface SpinAnimated {
        AnimationState getSpinAnimationState();
    }
}
