// Stand-in for the host (Minecraft/Forge): a named network channel with a protocol version each side checks.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;

public class Channel {
    private final ResourceLocation name;
    private final int protocolVersion;
    private final VersionTest clientAccepted;
    private final VersionTest serverAccepted;

    protected Channel(ResourceLocation name, int protocolVersion, VersionTest clientAccepted, VersionTest serverAccepted) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** Whether the receiving side accepts this channel's protocol version. */
    protected boolean accepts(NetworkDirection direction) {
        VersionTest receiver = direction == NetworkDirection.PLAY_TO_SERVER ? serverAccepted : clientAccepted;
        return receiver.accepts(protocolVersion);
    }

    @FunctionalInterface
    public interface VersionTest {
        boolean accepts(int version);

        static VersionTest exact(int version) {
            return v -> v == version;
        }
    }
}
