package net.alleza.pvz.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.alleza.pvz.shop.ShopPrices;
import net.alleza.pvz.sun.SunCounter;

/**
 * Lado SERVIDOR de la tienda: valida y ejecuta la compra y empuja el saldo
 * resultante al cliente. Sin estado — el saldo vive en el scoreboard.
 */
public final class ShopServer {

    private ShopServer() {
    }

    /**
     * Índice -1 o inválido = solo consulta de saldo (no compra).
     */
    public static void buy(ServerPlayer player, int index) {
        // Negative or too-large indexes never reach OFFERS.get, so a bad client index only
        // triggers a balance push.
        if (index < 0 || index >= ShopPrices.OFFERS.size()) {
            // Consulta de saldo (o índice fuera de rango): solo empujar el balance.
            ModNetwork.CHANNEL.send(new BalanceMessage(SunCounter.get(player)), PacketDistributor.PLAYER.with(player));
            return;
        }

        ShopPrices.Offer offer = ShopPrices.OFFERS.get(index);
        // spend checks and charges in one call; on failure nothing is charged and no balance is
        // pushed.
        if (!SunCounter.spend(player, offer.price())) {
            // Example: price 100 with 75 soles gives "Te faltan 25 soles".
            int faltan = offer.price() - SunCounter.get(player);
            player.displayClientMessage(
                    Component.literal(
                            "Te faltan " + faltan + " soles para " + offer.item().get().getDescription().getString()),
                    true);
            return;
        } else {
            ItemStack stack = new ItemStack(offer.item().get());
            // A full inventory drops the stack at the player's feet instead, so a paid item is
            // never lost.
            boolean insertado = player.getInventory().add(stack);
            if (!insertado) {
                player.drop(stack, false);
            }
        }

        // Empujar el saldo resultante tras la compra.
        ModNetwork.CHANNEL.send(new BalanceMessage(SunCounter.get(player)), PacketDistributor.PLAYER.with(player));
    }
}
