// Stand-in for the host (Minecraft/Forge): a coloured dust particle of a given scale (the stand-in draws no particles, so it keeps neither).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {

    public DustParticleOptions(Vector3f color, float scale) {
    }
}
