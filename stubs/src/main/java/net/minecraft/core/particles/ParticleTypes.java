// Stand-in for the host (Minecraft/Forge): the particle types the mod shows.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType SNOWFLAKE = simple("snowflake");
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager");
    public static final SimpleParticleType POOF = simple("poof");
    public static final SimpleParticleType EXPLOSION_EMITTER = simple("explosion_emitter");
    public static final SimpleParticleType WITCH = simple("witch");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");

    /**
     * These types go into no registry here, unlike the game's, which are registered particle
     * types.
     */
    private static SimpleParticleType simple(String name) { return new SimpleParticleType(ResourceLocation.withDefaultNamespace(name)); }

    private ParticleTypes() {
    }
}
