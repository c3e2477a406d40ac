// Stand-in for the host (Minecraft/Forge): a level as seen by spawn rules and other world readers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;

public interface LevelAccessor extends BlockGetter {
    Difficulty getDifficulty();
    int getBrightness(LightLayer layer, BlockPos pos);
    int getMaxLocalRawBrightness(BlockPos pos);
}
