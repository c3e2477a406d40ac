// Stand-in for the host (Minecraft/Forge): a fluid block; level 0 is the source, 1..7 flowing, 8+ falling.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;

public class LiquidBlock extends Block {
    private final FlowingFluid fluid;
    private final BlockState[] states = new BlockState[16];

    public LiquidBlock(String name, FlowingFluid fluid) {
        super(name, Shapes.empty());
        this.fluid = fluid;
        states[0] = defaultBlockState();
        for (int i = 1; i < 16; i++) states[i] = new BlockState(this, i);
    }

    public FluidState fluidStateOf(int level) {
        // This stub's FlowingFluid drops this falling flag, which Minecraft's states keep.
        return level == 0 ? fluid.getSource(false) : fluid.getFlowing(level >= 8 ? 8 : 8 - level, level >= 8);
    }
}
