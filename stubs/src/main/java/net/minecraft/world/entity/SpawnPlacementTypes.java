// Stand-in for the host (Minecraft/Forge): the vanilla placement type the mod names.
package net.minecraft.world.entity;

public final class SpawnPlacementTypes {
    public static final SpawnPlacementType ON_GROUND = new SpawnPlacementType() { };

    private SpawnPlacementTypes() {
    }
}
