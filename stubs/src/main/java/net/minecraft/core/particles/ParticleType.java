// Stand-in for the host (Minecraft/Forge): a kind of particle, known by its id.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation id;

    protected ParticleType(ResourceLocation id) { this.id = id; }

    @Override
    public String toString() { return id.toString(); }
}
