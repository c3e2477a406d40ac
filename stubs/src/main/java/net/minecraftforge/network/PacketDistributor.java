// Stand-in for the host (Minecraft/Forge): where a message goes (the server, or one player).
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    /**
     * Only two targets, unlike Forge, which has many more.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget with(T arg) {
        return new PacketTarget(direction, arg);
    }

    public PacketTarget noArg() {
        return new PacketTarget(direction, null);
    }

    /** A direction and, for PLAYER, the receiving player. */
    public record PacketTarget(NetworkDirection direction, Object target) {
    }
}
