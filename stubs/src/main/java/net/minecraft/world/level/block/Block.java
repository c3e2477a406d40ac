// Stand-in for the host (Minecraft/Forge): a kind of block, with its collision shape (block-local).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final String name;
    private final VoxelShape shape;
    private final BlockState defaultState;

    public Block(String name, VoxelShape shape) {
        this.name = name;
        this.shape = shape;
        this.defaultState = new BlockState(this, 0);
    }

    public BlockState defaultBlockState() { return defaultState; }

    public VoxelShape getShape() { return shape; }

    @Override
    public String toString() { return "Block{minecraft:" + name + "}"; }
}
