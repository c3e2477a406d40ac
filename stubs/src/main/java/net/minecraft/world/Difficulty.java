// Stand-in for the host (Minecraft/Forge): the game difficulty.
package net.minecraft.world;

/**
 * Only two levels here; the game also has EASY and HARD.
 */
public enum Difficulty {
    PEACEFUL, NORMAL
}
