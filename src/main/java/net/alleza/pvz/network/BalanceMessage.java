package net.alleza.pvz.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.alleza.pvz.client.gui.ClientSoles;

/**
 * S2C: el servidor empuja el saldo al cliente para que la HUD se actualice.
 * También cubre la consulta de saldo inicial.
 */
public class BalanceMessage {

    /**
     * Whole sun count as a signed 32-bit int; the server keeps it within 0 to MAX_SOLES before
     * sending.
     */
    private final int soles;

    public BalanceMessage(int soles) {
        this.soles = soles;
    }

    public static void encode(BalanceMessage msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.soles);
    }

    public static BalanceMessage decode(FriendlyByteBuf buf) {
        return new BalanceMessage(buf.readInt());
    }

    public static void handle(BalanceMessage msg, CustomPayloadEvent.Context ctx) {
        // The HUD value is set on the main thread through enqueueWork, not on the network thread
        // that decoded the packet.
        ctx.enqueueWork(() -> ClientSoles.set(msg.soles));
        ctx.setPacketHandled(true);
    }
}
