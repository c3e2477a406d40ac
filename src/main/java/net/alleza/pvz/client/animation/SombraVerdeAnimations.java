package net.alleza.pvz.client.animation;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * Clips de SombraVerdeModel (IDLE, SPECIAL_READY, DIED, ATTACK, SUPER_ATTACK). Duraciones de
 * SombraVerdeEntity: ataque cortado a los 18 ticks, super a los 36, muerte vanilla de 20 ticks.
 * Los fotogramas son provisionales (el arte original no se conserva): cada clip gira un solo hueso
 * del modelo; la duracion y el bucle siguen a la entidad.
 */
public final class SombraVerdeAnimations {
    private SombraVerdeAnimations() {
    }

    // bucle: respiracion
    public static final AnimationDefinition IDLE = vaiven(2.0F, true, "torso", 3.0F, 0.0F, 0.0F);
    // bucle mientras el especial esta listo: la campana se agita
    public static final AnimationDefinition SPECIAL_READY = vaiven(1.0F, true, "bell", 0.0F, 0.0F, 15.0F);
    // 20 ticks: cae hacia atras
    public static final AnimationDefinition DIED = hasta(1.0F, false, "hips", -80.0F, 0.0F, 0.0F);
    // 18 ticks: lanza con el brazo derecho
    public static final AnimationDefinition ATTACK = vaiven(0.9F, false, "arm_r", -90.0F, 0.0F, 0.0F);
    // 36 ticks: super ataque con el brazo izquierdo
    public static final AnimationDefinition SUPER_ATTACK = vaiven(1.8F, false, "arm_l", -150.0F, 0.0F, 0.0F);

    /** Gira el hueso hasta (x, y, z) grados a mitad del clip y lo devuelve a 0 al final. */
    private static AnimationDefinition vaiven(float segundos, boolean bucle, String hueso, float x, float y, float z) {
        // Start and end keys are both 0, so looping clips restart with no jump. SPECIAL_READY
        // peaks at 15° on Z at 0.5 s.
        return clip(segundos, bucle, hueso, clave(0F, 0F, 0F, 0F), clave(segundos / 2F, x, y, z), clave(segundos, 0F, 0F, 0F));
    }

    /** Gira el hueso de 0 a (x, y, z) grados en todo el clip; sin bucle se queda en la pose final. */
    private static AnimationDefinition hasta(float segundos, boolean bucle, String hueso, float x, float y, float z) {
        return clip(segundos, bucle, hueso, clave(0F, 0F, 0F, 0F), clave(segundos, x, y, z));
    }

    private static AnimationDefinition clip(float segundos, boolean bucle, String hueso, Keyframe... claves) {
        // Lengths convert at 20 ticks per second: 0.9 s = 18, 1.8 s = 36 and 1.0 s = 20 ticks.
        // Changing a length here without the entity's tick count makes the clip and the cut no
        // longer match.
        AnimationDefinition.Builder builder = AnimationDefinition.Builder.withLength(segundos);
        if (bucle) builder.looping();
        // The bone name must exist in SombraVerdeModel. Each clip drives a single rotation
        // channel.
        return builder.addAnimation(hueso, new AnimationChannel(AnimationChannel.Targets.ROTATION, claves)).build();
    }

    private static Keyframe clave(float segundo, float x, float y, float z) {
        // Angles are in degrees and converted by degreeVec. Interpolation is linear.
        return new Keyframe(segundo, KeyframeAnimations.degreeVec(x, y, z), AnimationChannel.Interpolations.LINEAR);
    }
}
