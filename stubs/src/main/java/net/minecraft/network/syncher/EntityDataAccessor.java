// Stand-in for the host (Minecraft/Forge): the key of one synched entity value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
    public int getId() { return id; }

}
