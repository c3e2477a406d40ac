package net.alleza.pvz.client.animation;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * Clips de GuisanteGrandeModel (FLY), en bucle mientras el guisante vuela.
 * Los fotogramas son provisionales (el arte original no se conserva): cada clip gira un solo hueso
 * del modelo; la duracion y el bucle siguen a la entidad.
 */
public final class GuisanteGrandeAnimations {
    /**
     * Holds only a static clip and is never instantiated.
     */
    private GuisanteGrandeAnimations() {
    }

    // bucle: el anillo da una vuelta por segundo
    public static final AnimationDefinition FLY = hasta(1.0F, true, "ring_a", 0.0F, 0.0F, 360.0F);

    /** Gira el hueso de 0 a (x, y, z) grados en todo el clip; sin bucle se queda en la pose final. */
    private static AnimationDefinition hasta(float segundos, boolean bucle, String hueso, float x, float y, float z) {
        // Turns from 0 to the target at a constant rate. For FLY, a full 360 degrees on z looks
        // the same as 0, so the loop wraps without a visible jump.
        return clip(segundos, bucle, hueso, clave(0F, 0F, 0F, 0F), clave(segundos, x, y, z));
    }

    private static AnimationDefinition clip(float segundos, boolean bucle, String hueso, Keyframe... claves) {
        // Length is in seconds. FLY lasts 1.0 s, which is one turn every 20 ticks.
        AnimationDefinition.Builder builder = AnimationDefinition.Builder.withLength(segundos);
        if (bucle) builder.looping();
        // Animates rotation only, on one named bone.
        return builder.addAnimation(hueso, new AnimationChannel(AnimationChannel.Targets.ROTATION, claves)).build();
    }

    private static Keyframe clave(float segundo, float x, float y, float z) {
        // degreeVec takes degrees. Values between keys are interpolated linearly.
        return new Keyframe(segundo, KeyframeAnimations.degreeVec(x, y, z), AnimationChannel.Interpolations.LINEAR);
    }
}
