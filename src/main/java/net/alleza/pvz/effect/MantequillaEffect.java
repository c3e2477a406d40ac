package net.alleza.pvz.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Mantequilla: la mantequilla que cae en la cabeza deja al mob pegado en el sitio mientras dura
 * el efecto (MantequillaCabezaLayer la dibuja sobre la cabeza).
 */
public class MantequillaEffect extends MobEffect {

    /** Color de las partículas del efecto: amarillo mantequilla. */
    private static final int COLOR = 0xF5D76E;

    public MantequillaEffect() {
        // HARMFUL files this as a negative effect. ADD_MULTIPLIED_TOTAL gives total × (1 +
        // amount), so a speed of 0.25 × (1 − 1) = 0.
        super(MobEffectCategory.HARMFUL, COLOR);
        // -1 multiplicado sobre el total deja la velocidad de movimiento en 0: no puede andar.
        this.addAttributeModifier(Attributes.MOVEMENT_SPEED,
                ResourceLocation.fromNamespaceAndPath("pvz", "effect.mantequilla"),
                -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }
}
