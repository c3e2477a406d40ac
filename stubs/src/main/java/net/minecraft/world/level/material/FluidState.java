// Stand-in for the host (Minecraft/Forge): the fluid in one block: its kind, amount (eighths) and whether it is a source.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY, 0, false);
    private final Fluid type;
    private final int amount;
    private final boolean source;

    FluidState(Fluid type, int amount, boolean source) {
        this.type = type;
        this.amount = amount;
        this.source = source;
    }

    public Fluid getType() { return type; }
    public boolean is(Fluid fluid) { return type == fluid; }
    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }
    public boolean isSource() { return source; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }

    /** Height of the fluid surface inside its block (0..0.889), as a fraction of the block. */
    public float getOwnHeight() { return amount / 9.0F; }

    /** Full height when the same fluid lies above, else its own height. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        return type.isSame(level.getFluidState(pos.above()).getType()) ? 1.0F : getOwnHeight();
    }

    @Override
    public boolean equals(Object o) { return o instanceof FluidState f && f.type == type && f.amount == amount && f.source == source; }

    @Override
    public int hashCode() { return type.hashCode() * 31 + amount * 2 + (source ? 1 : 0); }

    @Override
    public String toString() { return type + (isEmpty() ? "" : "[amount=" + amount + (source ? ",source" : "") + "]"); }
}
