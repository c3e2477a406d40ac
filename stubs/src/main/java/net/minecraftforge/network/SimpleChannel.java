// Stand-in for the host (Minecraft/Forge): a channel of registered message classes, each with id, direction and codec.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SimpleChannel extends Channel {
    /** The server player of the local client's connection; the loader or test harness sets it. */
    public static Supplier<ServerPlayer> localServerPlayer;

    private record Message<MSG>(int id, NetworkDirection direction, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, CustomPayloadEvent.Context> consumer) {
    }

    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    SimpleChannel(ResourceLocation name, int protocolVersion, Channel.VersionTest clientAccepted, Channel.VersionTest serverAccepted) {
        super(name, protocolVersion, clientAccepted, serverAccepted);
    }

    public <MSG> MessageBuilder<MSG> messageBuilder(Class<MSG> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** Encodes msg, decodes it on the receiving side and hands it to its consumer there. */
    public void send(Object msg, PacketDistributor.PacketTarget target) {
        Message<?> message = byClass.get(msg.getClass());
        if (message == null) {
            throw new IllegalArgumentException("Invalid message " + msg.getClass().getName() + " for channel " + getName());
        }
        if (message.direction() != target.direction()) {
            throw new IllegalStateException("Message " + msg.getClass().getName() + " is registered " + message.direction()
                    + " but was sent " + target.direction());
        }
        if (!accepts(target.direction())) {
            throw new IllegalStateException("The receiving side rejects the protocol version of channel " + getName());
        }
        ServerPlayer sender = null;
        if (target.direction() == NetworkDirection.PLAY_TO_SERVER) {
            if (localServerPlayer == null) {
                throw new IllegalStateException("Not connected to a server");
            }
            sender = localServerPlayer.get();
        }
        // Forge writes the encoded bytes to the connection, and the receiving side decodes and
        // handles them later; this stub does both inside this call, on the sending thread, so the
        // consumer has already run when send returns.
        deliver(message, msg, sender);
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(Message<MSG> message, Object msg, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeInt(message.id());
        message.encoder().accept((MSG) msg, buf);
        Message<MSG> received = (Message<MSG>) byId.get(buf.readInt());
        MSG decoded = received.decoder().apply(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException("Message " + message.id() + " on " + getName() + " left "
                    + buf.readableBytes() + " unread bytes");
        }
        received.consumer().accept(decoded, new CustomPayloadEvent.Context(sender));
    }

    public static final class MessageBuilder<MSG> {
        private final SimpleChannel channel;
        private final Class<MSG> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<MSG, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, MSG> decoder;
        private BiConsumer<MSG, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(SimpleChannel channel, Class<MSG> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<MSG> encoder(BiConsumer<MSG, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<MSG> decoder(Function<FriendlyByteBuf, MSG> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The consumer runs on the main thread; the stand-in receives there already. */
        public MessageBuilder<MSG> consumerMainThread(BiConsumer<MSG, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public SimpleChannel add() {
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            if (channel.byId.containsKey(id) || channel.byClass.containsKey(type)) {
                throw new IllegalArgumentException("Duplicate message id " + id + " or class " + type.getName()
                        + " on channel " + channel.getName());
            }
            Message<MSG> message = new Message<>(id, direction, encoder, decoder, consumer);
            channel.byId.put(id, message);
            channel.byClass.put(type, message);
            return channel;
        }
    }
}
