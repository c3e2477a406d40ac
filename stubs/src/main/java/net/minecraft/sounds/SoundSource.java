// Stand-in for the host (Minecraft/Forge): the volume channel a sound plays on.
package net.minecraft.sounds;

/**
 * Only three channels here; the game also has MASTER, MUSIC, WEATHER, PLAYERS and others.
 */
public enum SoundSource {
    BLOCKS, HOSTILE, NEUTRAL
}
