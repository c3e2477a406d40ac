package net.alleza.pvz.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * C2S: el cliente pide comprar el item de {@link net.alleza.pvz.shop.ShopPrices#OFFERS} con ese índice.
 * Índice -1 = solo consultar saldo (no compra, fuerza un balance push).
 */
public class BuyMessage {

    /**
     * Any int is accepted here; ShopServer treats -1 and every out-of-range value as a balance
     * query only.
     */
    private final int index;

    public BuyMessage(int index) {
        this.index = index;
    }

    public static void encode(BuyMessage msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.index);
    }

    public static BuyMessage decode(FriendlyByteBuf buf) {
        return new BuyMessage(buf.readInt());
    }

    public static void handle(BuyMessage msg, CustomPayloadEvent.Context ctx) {
        ctx.enqueueWork(() -> {
            // The sender is null when the packet did not come from a player, so nothing is bought
            // or sent.
            if (ctx.getSender() != null) {
                ShopServer.buy(ctx.getSender(), msg.index);
            }
        });
        ctx.setPacketHandled(true);
    }
}
