// Stand-in for the host (Minecraft/Forge): the kinds of surface heights a spawn rule can use.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { MOTION_BLOCKING_NO_LEAVES }
}
