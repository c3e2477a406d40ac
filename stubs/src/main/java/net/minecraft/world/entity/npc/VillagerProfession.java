// Stand-in for the host (Minecraft/Forge): a villager's job.
package net.minecraft.world.entity.npc;

public final class VillagerProfession {
    public static final VillagerProfession NONE = new VillagerProfession("none");
    public static final VillagerProfession FARMER = new VillagerProfession("farmer");

    private final String name;

    private VillagerProfession(String name) { this.name = name; }

    public String name() { return name; }

    /**
     * Unlike Minecraft, any name but farmer gives NONE.
     */
    static VillagerProfession byName(String name) { return FARMER.name.equals(name) ? FARMER : NONE; }

    @Override
    public String toString() { return name; }
}
