// Stand-in for the host (Minecraft/Forge): the vanilla placement types: on the ground, in water, anywhere.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelAccessor;

public final class SpawnPlacementTypes {
    /** A sturdy top face below, and the cell and the one above free of collision and fluid. */
    public static final SpawnPlacementType ON_GROUND = (level, pos, type) -> {
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP) && isEmpty(level, pos) && isEmpty(level, pos.above());
    };
    public static final SpawnPlacementType IN_WATER = (level, pos, type) -> level.getFluidState(pos).is(FluidTags.WATER);
    public static final SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;

    private static boolean isEmpty(LevelAccessor level, BlockPos pos) {
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty() && level.getFluidState(pos).isEmpty();
    }

    private SpawnPlacementTypes() {
    }
}
