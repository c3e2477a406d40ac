// Stand-in for the host (Minecraft/Forge): an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    /** The unit cube of one block. */
    public AABB(BlockPos p) { this(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1); }

    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public AABB inflate(double d) { return inflate(d, d, d); }
    public AABB inflate(double dx, double dy, double dz) { return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB deflate(double d) { return inflate(-d); }

    /** Stretches the box on the side the vector points to. */
    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(dx < 0 ? minX + dx : minX, dy < 0 ? minY + dy : minY, dz < 0 ? minZ + dz : minZ,
                dx > 0 ? maxX + dx : maxX, dy > 0 ? maxY + dy : maxY, dz > 0 ? maxZ + dz : maxZ);
    }

    public AABB expandTowards(Vec3 v) { return expandTowards(v.x, v.y, v.z); }
    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }

    /** True when the boxes overlap with positive volume (touching faces do not count). */
    public boolean intersects(AABB o) { return intersects(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ); }

    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) {
        return minX < x2 && maxX > x1 && minY < y2 && maxY > y1 && minZ < z2 && maxZ > z1;
    }

    public boolean contains(Vec3 v) { return contains(v.x, v.y, v.z); }
    public boolean contains(double x, double y, double z) { return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ; }

    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    /** Where the segment from..to first enters the box (empty if it misses or starts inside). */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] t = {1.0};
        Vec3 d = to.subtract(from);
        boolean hit = slab(from.x, d.x, minX, maxX, from, d, t, 0) | slab(from.y, d.y, minY, maxY, from, d, t, 1)
                | slab(from.z, d.z, minZ, maxZ, from, d, t, 2);
        return hit ? Optional.of(from.add(d.scale(t[0]))) : Optional.empty();
    }

    // Tests the two faces across one axis; keeps the smallest entry time whose point lies on the face.
    private boolean slab(double start, double delta, double lo, double hi, Vec3 from, Vec3 d, double[] best, int axis) {
        if (Math.abs(delta) < 1.0E-7) return false;
        double t = ((delta > 0 ? lo : hi) - start) / delta;
        // A start lying on a face counts here (t = 0), while Minecraft needs t above 0 and lets
        // the hit point stray 1e-7 past the face edges.
        if (t < 0 || t >= best[0]) return false;
        Vec3 p = from.add(d.scale(t));
        boolean inside = switch (axis) {
            case 0 -> p.y >= minY && p.y <= maxY && p.z >= minZ && p.z <= maxZ;
            case 1 -> p.x >= minX && p.x <= maxX && p.z >= minZ && p.z <= maxZ;
            default -> p.x >= minX && p.x <= maxX && p.y >= minY && p.y <= maxY;
        };
        if (inside) best[0] = t;
        return inside;
    }

    @Override
    public boolean equals(Object o) {
        // Compares with ==, so 0.0 and -0.0 match and NaN never does, while Minecraft compares
        // each bound with Double.compare.
        return o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ); }

    @Override
    public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
