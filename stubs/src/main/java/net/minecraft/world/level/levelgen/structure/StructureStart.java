// Stand-in for the host (Minecraft/Forge): one placed structure and the box its pieces cover.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null);
    private final Structure structure;
    private final BoundingBox box;

    public StructureStart(Structure structure, BoundingBox box) {
        this.structure = structure;
        this.box = box;
    }

    public boolean isValid() { return structure != null; }
    public Structure getStructure() { return structure; }
    public BoundingBox getBoundingBox() { return box; }
}
