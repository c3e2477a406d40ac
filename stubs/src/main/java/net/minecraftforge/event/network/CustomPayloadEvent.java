// Stand-in for the host (Minecraft/Forge): a received custom packet and its handling context.
package net.minecraftforge.event.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class CustomPayloadEvent extends Event {

    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        /** sender is the sending player for client-to-server packets, null for server-to-client ones. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** The stand-in receives on the main thread, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }
    }
}
