// Stand-in for the host (Minecraft/Forge): what a particle is (its type and settings).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
