// Stand-in for the host (Minecraft/Forge): a block in one of its states (a liquid level for fluid blocks).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final int level;

    public BlockState(Block block, int level) {
        this.block = block;
        this.level = level;
    }

    public boolean isAir() { return block == Blocks.AIR; }

    public FluidState getFluidState() { return block instanceof LiquidBlock l ? l.fluidStateOf(level) : FluidState.EMPTY; }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.getShape(); }

    /** True when the shape covers the whole of that face of the cell. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Each box here must cover the face alone, while Minecraft tests the union of the shape,
        // so a face filled only by several boxes together is sturdy there but not in this stub.
        for (AABB b : block.getShape().toAabbs()) {
            boolean spans = switch (face.getStepX() != 0 ? 0 : face.getStepY() != 0 ? 1 : 2) {
                case 0 -> b.minY <= 0 && b.maxY >= 1 && b.minZ <= 0 && b.maxZ >= 1 && (face.getStepX() > 0 ? b.maxX >= 1 : b.minX <= 0);
                case 1 -> b.minX <= 0 && b.maxX >= 1 && b.minZ <= 0 && b.maxZ >= 1 && (face.getStepY() > 0 ? b.maxY >= 1 : b.minY <= 0);
                default -> b.minX <= 0 && b.maxX >= 1 && b.minY <= 0 && b.maxY >= 1 && (face.getStepZ() > 0 ? b.maxZ >= 1 : b.minZ <= 0);
            };
            if (spans) return true;
        }
        return false;
    }

    @Override
    public String toString() { return block + (block instanceof LiquidBlock ? "[level=" + level + "]" : ""); }
}
