package net.alleza.pvz.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Efecto "Sombrío" (pvz:sombrio). Ningún código lo aplica ni le da comportamiento propio: es un
 * efecto neutral que solo muestra su color e icono.
 */
public class SombrioEffect extends MobEffect {

    /** Color de las partículas del efecto: violeta oscuro. */
    private static final int COLOR = 0x3B2A4F;

    public SombrioEffect() {
        // NEUTRAL category with no modifiers or overrides, so having the effect changes no stats.
        super(MobEffectCategory.NEUTRAL, COLOR);
    }
}
