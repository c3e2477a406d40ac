// Stand-in for the host (Minecraft/Forge): the keyframes of one bone property (the mod animates rotation).
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;
import org.joml.Vector3f;

public record AnimationChannel(Target target, Keyframe... keyframes) {

    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    /**
     * Minecraft also defines POSITION and SCALE targets and a CATMULLROM interpolation; this stub
     * has neither.
     */
    public static class Targets {
        public static final Target ROTATION = ModelPart::offsetRotation;
    }

    public interface Interpolation {
        Vector3f apply(Vector3f dest, float alpha, Keyframe[] keyframes, int current, int target, float scale);
    }

    public static class Interpolations {
        public static final Interpolation LINEAR = (dest, alpha, frames, current, target, scale) -> {
            Vector3f from = frames[current].target();
            Vector3f to = frames[target].target();
            return from.lerp(to, alpha, dest).mul(scale);
        };
    }
}
