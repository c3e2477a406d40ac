// Stand-in for the host (Minecraft/Forge): the square world border around a centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double centerX, centerZ;
    private double size = 5.9999968E7;

    /**
     * setSize only stores the value; Minecraft's border also tells its listeners.
     */
    public void setSize(double size) { this.size = size; }
    public double getMinX() { return centerX - size / 2; }
    public double getMaxX() { return centerX + size / 2; }
    public double getMinZ() { return centerZ - size / 2; }
    public double getMaxZ() { return centerZ + size / 2; }

    public boolean isWithinBounds(BlockPos p) { return isWithinBounds(p.getX(), p.getZ(), p.getX() + 1.0, p.getZ() + 1.0); }

    private boolean isWithinBounds(double x1, double z1, double x2, double z2) {
        return x2 > getMinX() && x1 < getMaxX() && z2 > getMinZ() && z1 < getMaxZ();
    }
}
