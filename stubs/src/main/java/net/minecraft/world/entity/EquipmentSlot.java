// Stand-in for the host (Minecraft/Forge): a hand an entity holds an item in.
package net.minecraft.world.entity;

/**
 * Hands only; Minecraft also has armour slots.
 */
public enum EquipmentSlot {
    MAINHAND, OFFHAND
}
