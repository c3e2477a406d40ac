// Stand-in for the host (Minecraft/Forge): the blocks of the stand-in world.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;

public final class Blocks {
    public static final Block AIR = new Block("air", Shapes.empty());
    public static final Block STONE = new Block("stone", Shapes.block());
    /** A bottom slab: solid, but its top face is not sturdy. */
    public static final Block STONE_SLAB = new Block("stone_slab", Shapes.box(0, 0, 0, 1, 0.5, 1));
    public static final LiquidBlock WATER = new LiquidBlock("water", Fluids.WATER);

    private Blocks() {
    }
}
