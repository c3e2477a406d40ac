// Stand-in for the host (Minecraft/Forge): what caused a call to Entity.move.
package net.minecraft.world.entity;

public enum MoverType {
    /**
     * Vanilla also has PISTON, SHULKER_BOX and SHULKER.
     */
    SELF, PLAYER
}
