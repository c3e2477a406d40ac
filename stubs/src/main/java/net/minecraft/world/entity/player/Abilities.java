// Stand-in for the host (Minecraft/Forge): what a player may do (creative building, building at all).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
    public boolean mayBuild = true;
}
