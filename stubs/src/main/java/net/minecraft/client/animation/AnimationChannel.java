// Stand-in for the host (Minecraft/Forge): the keyframes of one bone property (position, rotation or scale).
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;
import org.joml.Vector3f;

public record AnimationChannel(Target target, Keyframe... keyframes) {

    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    public static class Targets {
        public static final Target POSITION = ModelPart::offsetPos;
        public static final Target ROTATION = ModelPart::offsetRotation;
        public static final Target SCALE = ModelPart::offsetScale;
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

        public static final Interpolation CATMULLROM = (dest, alpha, frames, current, target, scale) -> {
            Vector3f p0 = frames[Math.max(0, current - 1)].target();
            Vector3f p1 = frames[current].target();
            Vector3f p2 = frames[target].target();
            Vector3f p3 = frames[Math.min(frames.length - 1, target + 1)].target();
            return dest.set(
                    catmullRom(alpha, p0.x(), p1.x(), p2.x(), p3.x()) * scale,
                    catmullRom(alpha, p0.y(), p1.y(), p2.y(), p3.y()) * scale,
                    catmullRom(alpha, p0.z(), p1.z(), p2.z(), p3.z()) * scale);
        };

        private static float catmullRom(float t, float p0, float p1, float p2, float p3) {
            return 0.5F * (2.0F * p1 + (p2 - p0) * t + (2.0F * p0 - 5.0F * p1 + 4.0F * p2 - p3) * t * t
                    + (3.0F * p1 - p0 - 3.0F * p2 + p3) * t * t * t);
        }
    }
}
