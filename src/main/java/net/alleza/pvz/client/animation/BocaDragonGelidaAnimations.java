package net.alleza.pvz.client.animation;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * Clips de BocaDragonGelidaModel (IDLE, ATTACK, DIED). Duraciones de BocaDragonGelidaEntity:
 * ATTACK_ANIMATION_TICKS 20, DEATH_ANIMATION_TICKS 40.
 * Los fotogramas son provisionales (el arte original no se conserva): cada clip gira un solo hueso
 * del modelo; la duracion y el bucle siguen a la entidad.
 */
public final class BocaDragonGelidaAnimations {
    /**
     * Holds only static clips and is never instantiated.
     */
    private BocaDragonGelidaAnimations() {
    }

    // bucle: balanceo de la cabeza
    public static final AnimationDefinition IDLE = vaiven(2.0F, true, "head", 0.0F, 0.0F, 5.0F);
    // 20 ticks: abre la mandibula para el aliento
    public static final AnimationDefinition ATTACK = vaiven(1.0F, false, "lower_jaw", 35.0F, 0.0F, 0.0F);
    // 40 ticks: el tallo se desploma
    public static final AnimationDefinition DIED = hasta(2.0F, false, "stem_lower", -80.0F, 0.0F, 0.0F);

    /** Gira el hueso hasta (x, y, z) grados a mitad del clip y lo devuelve a 0 al final. */
    private static AnimationDefinition vaiven(float segundos, boolean bucle, String hueso, float x, float y, float z) {
        // Uses three linear keys: 0, the peak at half the length, and 0 again. Because the first
        // and last keys match, the looping IDLE restarts without a jump. ATTACK opens lower_jaw to
        // 35 degrees at 0.5 s.
        return clip(segundos, bucle, hueso, clave(0F, 0F, 0F, 0F), clave(segundos / 2F, x, y, z), clave(segundos, 0F, 0F, 0F));
    }

    /** Gira el hueso de 0 a (x, y, z) grados en todo el clip; sin bucle se queda en la pose final. */
    private static AnimationDefinition hasta(float segundos, boolean bucle, String hueso, float x, float y, float z) {
        // With only two keys, the bone turns at a constant rate. DIED takes stem_lower to -80
        // degrees over 2.0 s.
        return clip(segundos, bucle, hueso, clave(0F, 0F, 0F, 0F), clave(segundos, x, y, z));
    }

    private static AnimationDefinition clip(float segundos, boolean bucle, String hueso, Keyframe... claves) {
        // Length is in seconds. At 20 ticks per second, 2.0 s matches the 40 death ticks.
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
