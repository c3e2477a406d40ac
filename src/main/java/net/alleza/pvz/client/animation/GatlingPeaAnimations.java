package net.alleza.pvz.client.animation;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * Clips de GatlingPeaModel (IDLE, ATTACK, DEAD). Duraciones de GatlingPeaEntity:
 * ATTACK_ANIMATION_TICKS 20, muerte vanilla de 20 ticks.
 * Los fotogramas son provisionales (el arte original no se conserva): cada clip gira un solo hueso
 * del modelo; la duracion y el bucle siguen a la entidad.
 */
public final class GatlingPeaAnimations {
    /**
     * Holds only static clips and is never instantiated.
     */
    private GatlingPeaAnimations() {
    }

    // bucle: cabeceo
    public static final AnimationDefinition IDLE = vaiven(2.0F, true, "head", 4.0F, 0.0F, 0.0F);
    // 20 ticks: retroceso de la rafaga
    public static final AnimationDefinition ATTACK = vaiven(1.0F, false, "head", -15.0F, 0.0F, 0.0F);
    // 20 ticks: el tallo cae
    public static final AnimationDefinition DEAD = hasta(1.0F, false, "stem", -80.0F, 0.0F, 0.0F);

    /** Gira el hueso hasta (x, y, z) grados a mitad del clip y lo devuelve a 0 al final. */
    private static AnimationDefinition vaiven(float segundos, boolean bucle, String hueso, float x, float y, float z) {
        // Uses three linear keys: 0, the peak at half the length, and 0 again. ATTACK tilts the
        // head to -15 degrees at 0.5 s. Because both ends are 0, the looping IDLE has no jump.
        return clip(segundos, bucle, hueso, clave(0F, 0F, 0F, 0F), clave(segundos / 2F, x, y, z), clave(segundos, 0F, 0F, 0F));
    }

    /** Gira el hueso de 0 a (x, y, z) grados en todo el clip; sin bucle se queda en la pose final. */
    private static AnimationDefinition hasta(float segundos, boolean bucle, String hueso, float x, float y, float z) {
        // With only two keys, the stem turns at a constant rate to -80 degrees at 1.0 s.
        return clip(segundos, bucle, hueso, clave(0F, 0F, 0F, 0F), clave(segundos, x, y, z));
    }

    private static AnimationDefinition clip(float segundos, boolean bucle, String hueso, Keyframe... claves) {
        // Length is in seconds. At 20 ticks per second, 1.0 s matches the 20 attack ticks.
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
