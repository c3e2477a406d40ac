// Stand-in for the host (Minecraft/Forge): a kind of structure (a village ...) and the tags it is in.
package net.minecraft.world.level.levelgen.structure;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public record Structure(ResourceLocation id, Set<TagKey<Structure>> tags) {

    public boolean is(TagKey<Structure> tag) { return tags.contains(tag); }
}
