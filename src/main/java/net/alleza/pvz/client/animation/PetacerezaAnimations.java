/*
 * Adds a fuse-driven swell and shake to a plant model part. Scale is set outright, but the x
 * offset and child rotations are added with +=, so the pose must be reset before each call. The
 * part must have children named left, right, leafLeft, leafRight and leafTop, because getChild
 * throws when a name is missing.
 */
package net.alleza.pvz.client.animation;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public final class PetacerezaAnimations {
    private PetacerezaAnimations() {
    }

    public static void apply(ModelPart plant, float fuseProgress, float ageInTicks) {
        float progress = Mth.clamp(fuseProgress, 0.0F, 1.0F);
        // Squaring keeps the early fuse subtle. At progress 0.5, tension is 0.25 and scale is
        // 1.085; at progress 1.0, scale reaches 1.34.
        float tension = progress * progress;
        float pulse = Mth.sin(ageInTicks * (1.2F + progress * 1.5F));

        float scale = 1.0F + tension * 0.34F;
        plant.xScale = scale;
        plant.yScale = scale + pulse * tension * 0.025F;
        plant.zScale = scale;
        plant.x += pulse * tension * 0.5F;

        plant.getChild("left").zRot += pulse * tension * 0.075F;
        plant.getChild("right").zRot -= pulse * tension * 0.075F;
        plant.getChild("leafLeft").zRot += Mth.sin(ageInTicks * 0.12F) * 0.035F + pulse * tension * 0.055F;
        plant.getChild("leafRight").zRot -= Mth.sin(ageInTicks * 0.12F) * 0.035F + pulse * tension * 0.055F;
        plant.getChild("leafTop").xRot += Mth.sin(ageInTicks * 0.16F) * 0.025F;
    }
}
