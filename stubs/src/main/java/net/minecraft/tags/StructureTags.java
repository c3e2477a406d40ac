// Stand-in for the host (Minecraft/Forge): structure tags.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureTags {
    private static final ResourceKey<Registry<Structure>> STRUCTURE = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("worldgen/structure"));

    public static final TagKey<Structure> VILLAGE = TagKey.create(STRUCTURE, ResourceLocation.withDefaultNamespace("village"));

    private StructureTags() {
    }
}
