// Stand-in for the host (Minecraft/Forge): something that owns synched data (entities).
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}
