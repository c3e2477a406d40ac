// Stand-in for the host (Minecraft/Forge): a fluid that has a source form and a flowing form.
package net.minecraft.world.level.material;

import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.tags.TagKey;

public class FlowingFluid extends Fluid {
    private final Supplier<FlowingFluid> sourceForm, flowingForm;

    FlowingFluid(String name, Set<TagKey<Fluid>> tags, Supplier<FlowingFluid> sourceForm, Supplier<FlowingFluid> flowingForm) {
        super(name, tags);
        this.sourceForm = sourceForm;
        this.flowingForm = flowingForm;
    }

    public FlowingFluid getSource() { return sourceForm.get(); }

    public FlowingFluid getFlowing() { return flowingForm.get(); }

    /** The full source state. */
    public FluidState getSource(boolean falling) { return new FluidState(getSource(), 8, true); }

    /** A flowing state holding amount (1..8) eighths of a block. */
    public FluidState getFlowing(int amount, boolean falling) { return new FluidState(getFlowing(), Math.max(1, Math.min(8, amount)), false); }
}
