// Stand-in for the host (Minecraft/Forge): the fluids of the stand-in world.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", Set.of());
    /**
     * Tags are fixed here; Minecraft loads fluid tags from data.
     */
    public static final FlowingFluid WATER = new FlowingFluid("water", Set.of(FluidTags.WATER), () -> Fluids.WATER, () -> Fluids.FLOWING_WATER);
    public static final FlowingFluid FLOWING_WATER = new FlowingFluid("flowing_water", Set.of(FluidTags.WATER), () -> Fluids.WATER, () -> Fluids.FLOWING_WATER);

    private Fluids() {
    }
}
