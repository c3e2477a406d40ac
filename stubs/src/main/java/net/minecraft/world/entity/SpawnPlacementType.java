// Stand-in for the host (Minecraft/Forge): where a type may be placed when it spawns naturally (only a name here: the stand-in spawns nothing naturally).
package net.minecraft.world.entity;

public interface SpawnPlacementType {
}
