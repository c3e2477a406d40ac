package net.alleza.pvz.client.animation;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * Clips de los cuatro modelos de la Nuez (SPAWN, HURT, DIED y un IDLE por estado de danio). Duraciones de
 * NuezEntity: SPAWN_ANIMATION_TICKS 12, HURT_ANIMATION_TICKS 10, muerte vanilla de 20 ticks.
 * Los fotogramas son provisionales (el arte original no se conserva): cada clip gira un solo hueso
 * del modelo; la duracion y el bucle siguen a la entidad.
 */
public final class NuezAnimations {
    /**
     * Holds only static clips and is never instantiated.
     */
    private NuezAnimations() {
    }

    // 12 ticks: aparece con un cabeceo
    public static final AnimationDefinition SPAWN = vaiven(0.6F, false, "nut_body", -15.0F, 0.0F, 0.0F);
    // 10 ticks: sacudida al recibir dano
    public static final AnimationDefinition HURT = vaiven(0.5F, false, "nut_body", 0.0F, 0.0F, 10.0F);
    // 20 ticks: cae hacia atras
    public static final AnimationDefinition DIED = hasta(1.0F, false, "nut_body", -90.0F, 0.0F, 0.0F);
    // bucle: balanceo (sana)
    public static final AnimationDefinition IDLE = vaiven(2.0F, true, "nut_body", 0.0F, 0.0F, 3.0F);
    // bucle: algo mas inestable
    public static final AnimationDefinition IDLE_LIGHT = vaiven(2.0F, true, "nut_body", 0.0F, 0.0F, 4.0F);
    // bucle
    public static final AnimationDefinition IDLE_MEDIUM = vaiven(2.0F, true, "nut_body", 0.0F, 0.0F, 5.0F);
    // bucle: casi rota, se tambalea mas
    public static final AnimationDefinition IDLE_SEVERE = vaiven(2.0F, true, "nut_body", 0.0F, 0.0F, 7.0F);

    /** Gira el hueso hasta (x, y, z) grados a mitad del clip y lo devuelve a 0 al final. */
    private static AnimationDefinition vaiven(float segundos, boolean bucle, String hueso, float x, float y, float z) {
        // Uses three linear keys: 0, the peak at half the length, and 0 again. SPAWN peaks at -15
        // degrees at 0.3 s. The four IDLE loops differ only in their sway on z (3, 4, 5 and 7
        // degrees), each reached at 1.0 s. Because both ends are 0, they loop without a jump.
        return clip(segundos, bucle, hueso, clave(0F, 0F, 0F, 0F), clave(segundos / 2F, x, y, z), clave(segundos, 0F, 0F, 0F));
    }

    /** Gira el hueso de 0 a (x, y, z) grados en todo el clip; sin bucle se queda en la pose final. */
    private static AnimationDefinition hasta(float segundos, boolean bucle, String hueso, float x, float y, float z) {
        // With only two keys, nut_body turns at a constant rate to -90 degrees at 1.0 s.
        return clip(segundos, bucle, hueso, clave(0F, 0F, 0F, 0F), clave(segundos, x, y, z));
    }

    private static AnimationDefinition clip(float segundos, boolean bucle, String hueso, Keyframe... claves) {
        // Length is in seconds at 20 ticks per second. So 0.6 s is 12 ticks and 0.5 s is 10 ticks.
        AnimationDefinition.Builder builder = AnimationDefinition.Builder.withLength(segundos);
        if (bucle) builder.looping();
        // Animates rotation only. Every clip here drives the same bone, nut_body.
        return builder.addAnimation(hueso, new AnimationChannel(AnimationChannel.Targets.ROTATION, claves)).build();
    }

    private static Keyframe clave(float segundo, float x, float y, float z) {
        // degreeVec takes degrees. Values between keys are interpolated linearly.
        return new Keyframe(segundo, KeyframeAnimations.degreeVec(x, y, z), AnimationChannel.Interpolations.LINEAR);
    }
}
