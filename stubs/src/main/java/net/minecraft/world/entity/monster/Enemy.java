// Stand-in for the host (Minecraft/Forge): marks hostile entities.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
