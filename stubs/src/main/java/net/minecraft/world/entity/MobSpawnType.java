// Stand-in for the host (Minecraft/Forge): why a mob is being spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    /**
     * Only a subset of the vanilla spawn reasons.
     */
    NATURAL, SPAWNER, STRUCTURE, SPAWN_EGG
}
