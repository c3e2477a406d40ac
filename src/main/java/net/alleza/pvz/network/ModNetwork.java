/*
 * Builds one Forge network channel and registers two messages on it: a client-to-server purchase
 * request and a server-to-client balance push. Client code calls queryBalance or buy, both of
 * which send a BuyMessage, and the server answers with a BalanceMessage. The messages must be
 * registered before either helper sends.
 */
package net.alleza.pvz.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.Channel;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * Canal de red del mod + registro de las definiciones de mensajes.
 */
public final class ModNetwork {

    /**
     * Both sides accept only protocol version 1, so a peer reporting any other version is
     * rejected.
     */
    public static final SimpleChannel CHANNEL = ChannelBuilder
            .named(ResourceLocation.fromNamespaceAndPath("pvz", "main"))
            .networkProtocolVersion(1)
            .clientAcceptedVersions(Channel.VersionTest.exact(1))
            .serverAcceptedVersions(Channel.VersionTest.exact(1))
            .simpleChannel();

    private ModNetwork() {
    }

    public static void register() {
        // Discriminators 0 and 1 identify each message on the wire and must be distinct.
        CHANNEL.messageBuilder(BuyMessage.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(BuyMessage::encode)
                .decoder(BuyMessage::decode)
                .consumerMainThread(BuyMessage::handle)
                .add();

        CHANNEL.messageBuilder(BalanceMessage.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BalanceMessage::encode)
                .decoder(BalanceMessage::decode)
                .consumerMainThread(BalanceMessage::handle)
                .add();
    }

    /**
     * Pide al servidor el saldo actual.
     * -1 = "no compres, solo devuélveme el saldo".
     */
    public static void queryBalance() {
        // Index -1 fails the range check in ShopServer.buy, so the server only replies with the
        // current balance.
        CHANNEL.send(new BuyMessage(-1), PacketDistributor.SERVER.noArg());
    }

    public static void buy(int index) {
        // The index is not checked here; the server treats any out-of-range index like -1.
        CHANNEL.send(new BuyMessage(index), PacketDistributor.SERVER.noArg());
    }
}
