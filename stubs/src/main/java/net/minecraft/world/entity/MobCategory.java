// Stand-in for the host (Minecraft/Forge): the spawning category of an entity type.
package net.minecraft.world.entity;

/**
 * Only three of the vanilla categories, without their despawn distances.
 */
public enum MobCategory {
    MONSTER, CREATURE, MISC
}
