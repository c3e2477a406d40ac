package net.alleza.pvz;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Configuración COMMON de la mod. Todavía no tiene ningún valor: ningún código lee la config.
 */
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Built from an empty builder, so this spec defines no values.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();
}
