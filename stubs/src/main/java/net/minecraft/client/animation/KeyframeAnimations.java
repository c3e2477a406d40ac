// Stand-in for the host (Minecraft/Forge): samples a clip at a time and adds it to the model's named parts.
package net.minecraft.client.animation;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import org.joml.Vector3f;

public class KeyframeAnimations {

    public static void animate(HierarchicalModel<?> model, AnimationDefinition definition, long elapsedMillis,
                               float scale, Vector3f cache) {
        float seconds = elapsedSeconds(definition, elapsedMillis);
        for (Map.Entry<String, List<AnimationChannel>> entry : definition.boneAnimations().entrySet()) {
            model.getAnyDescendantWithName(entry.getKey()).ifPresent(part -> {
                for (AnimationChannel channel : entry.getValue()) {
                    apply(part, channel, seconds, scale, cache);
                }
            });
        }
    }

    private static void apply(ModelPart part, AnimationChannel channel, float seconds, float scale, Vector3f cache) {
        Keyframe[] frames = channel.keyframes();
        int current = 0;
        while (current + 1 < frames.length && frames[current + 1].timestamp() <= seconds) {
            current++;
        }
        int target = Math.min(frames.length - 1, current + 1);
        float span = frames[target].timestamp() - frames[current].timestamp();
        float alpha = target == current || span <= 0
                ? 0.0F
                : Math.max(0.0F, Math.min(1.0F, (seconds - frames[current].timestamp()) / span));
        frames[target].interpolation().apply(cache, alpha, frames, current, target, scale);
        channel.target().apply(part, cache);
    }

    private static float elapsedSeconds(AnimationDefinition definition, long millis) {
        float seconds = millis / 1000.0F;
        // A looping clip of zero length runs unwrapped here, whereas Minecraft takes the remainder
        // anyway and gets NaN.
        return definition.looping() && definition.lengthInSeconds() > 0
                ? seconds % definition.lengthInSeconds()
                : seconds;
    }

    public static Vector3f degreeVec(float x, float y, float z) {
        return new Vector3f((float) Math.toRadians(x), (float) Math.toRadians(y), (float) Math.toRadians(z));
    }

}
