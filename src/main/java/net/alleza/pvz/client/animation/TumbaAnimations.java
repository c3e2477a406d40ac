package net.alleza.pvz.client.animation;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * Clips de TumbaModel (SUMMON). Duracion de TumbaEntity: SUMMON_ANIMATION_TICKS 28.
 * Los fotogramas son provisionales (el arte original no se conserva): cada clip gira un solo hueso
 * del modelo; la duracion y el bucle siguen a la entidad.
 */
public final class TumbaAnimations {
    private TumbaAnimations() {
    }

    // 28 ticks: la calavera se sacude al invocar
    public static final AnimationDefinition SUMMON = vaiven(1.4F, false, "skull", 0.0F, 0.0F, 20.0F);

    /** Gira el hueso hasta (x, y, z) grados a mitad del clip y lo devuelve a 0 al final. */
    private static AnimationDefinition vaiven(float segundos, boolean bucle, String hueso, float x, float y, float z) {
        // SUMMON lasts 1.4 s, which is 28 ticks at 20 ticks per second. The skull peaks at 20° on
        // Z at 0.7 s and is back at rest when the entity's 28 ticks end.
        return clip(segundos, bucle, hueso, clave(0F, 0F, 0F, 0F), clave(segundos / 2F, x, y, z), clave(segundos, 0F, 0F, 0F));
    }

    private static AnimationDefinition clip(float segundos, boolean bucle, String hueso, Keyframe... claves) {
        AnimationDefinition.Builder builder = AnimationDefinition.Builder.withLength(segundos);
        if (bucle) builder.looping();
        // The bone name must match the "skull" part of TumbaModel.
        return builder.addAnimation(hueso, new AnimationChannel(AnimationChannel.Targets.ROTATION, claves)).build();
    }

    private static Keyframe clave(float segundo, float x, float y, float z) {
        return new Keyframe(segundo, KeyframeAnimations.degreeVec(x, y, z), AnimationChannel.Interpolations.LINEAR);
    }
}
