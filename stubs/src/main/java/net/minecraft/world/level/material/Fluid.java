// Stand-in for the host (Minecraft/Forge): a kind of fluid (empty, water ...), with its tags.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.tags.TagKey;

public class Fluid {
    private final String name;
    private final Set<TagKey<Fluid>> tags;

    protected Fluid(String name, Set<TagKey<Fluid>> tags) {
        this.name = name;
        this.tags = tags;
    }

    public boolean is(TagKey<Fluid> tag) { return tags.contains(tag); }

    /** Same kind of fluid, source or flowing (water and flowing water match). */
    public boolean isSame(Fluid other) {
        return other == this || this instanceof FlowingFluid a && other instanceof FlowingFluid b && a.getSource() == b.getSource();
    }

    @Override
    public String toString() { return "minecraft:" + name; }
}
