// Stand-in for the host (Minecraft/Forge): lookups of registered values, handed to saved data as it is written or read.
package net.minecraft.core;

public interface HolderLookup<T> {
    /** The registries at hand when data is saved or loaded. */
    interface Provider {
    }
}
