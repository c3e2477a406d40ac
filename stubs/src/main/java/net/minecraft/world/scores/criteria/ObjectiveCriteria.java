// Stand-in for the host (Minecraft/Forge): what an objective counts, and how its scores are rendered.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    /** Changed only by commands and code, never by the game itself. */
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria();

    public enum RenderType {
        INTEGER
    }
}
