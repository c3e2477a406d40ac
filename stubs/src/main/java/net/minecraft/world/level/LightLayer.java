// Stand-in for the host (Minecraft/Forge): the two kinds of light.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
