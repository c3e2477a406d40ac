// Stand-in for the host (Minecraft/Forge): a level on the server side.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
