// Stand-in for the host (Minecraft/Forge): a place where an objective can be displayed.
package net.minecraft.world.scores;

public enum DisplaySlot {
    /**
     * Only SIDEBAR exists here; Minecraft has further display slots.
     */
    SIDEBAR
}
