// Stand-in for the host (Minecraft/Forge): Forge's view of a game registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface IForgeRegistry<V> {

    ResourceKey<? extends Registry<V>> getRegistryKey();
}
