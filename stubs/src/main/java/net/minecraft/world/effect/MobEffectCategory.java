// Stand-in for the host (Minecraft/Forge): whether an effect harms or neither helps nor harms.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    HARMFUL, NEUTRAL
}
