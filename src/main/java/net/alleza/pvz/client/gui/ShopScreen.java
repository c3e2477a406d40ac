/*
 * Shows a client-side shop with one buy button per entry in ShopPrices.OFFERS and the player's
 * soles balance above them. init asks the server for the balance through ModNetwork and builds the
 * buttons, and each button sends ModNetwork.buy with the position of its offer. render paints the
 * background, the title, the balance read from ClientSoles and each offer's item icon. It uses the
 * same topY layout as init, so every icon sits beside its button.
 */
package net.alleza.pvz.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.alleza.pvz.network.ModNetwork;
import net.alleza.pvz.shop.ShopPrices;

/** Tienda Plants: lista de compra + balance en soles. */
public class ShopScreen extends Screen {

    /**
     * Row width in pixels, centered on screen; buttons run from 30 to 214 pixels into the row,
     * leaving the left gutter for the 16-pixel item icon drawn at 6.
     */
    private static final int ROW_W = 220;
    private static final int ROW_H = 22;

    protected ShopScreen() {
        super(Component.literal("Tienda Plants"));
    }

    /** Abre la tienda. */
    public static void open() {
        Minecraft.getInstance().setScreen(new ShopScreen());
    }

    @Override
    protected void init() {
        // Pide el balance actual.
        ModNetwork.queryBalance();

        // Rows start 40 pixels below topY, under the title line at +8 and the balance line at +22.
        int x0 = (this.width - ROW_W) / 2;
        int y = topY() + 40;

        for (int i = 0; i < ShopPrices.OFFERS.size(); i++) {
            // buy receives the list position rather than the item, so the button for row i always
            // refers to OFFERS.get(i).
            final int index = i;
            ShopPrices.Offer offer = ShopPrices.OFFERS.get(i);
            this.addRenderableWidget(
                    Button.builder(
                                    Component.literal(offer.item().get().getDescription().getString()
                                            + " - " + offer.price() + " soles"),
                                    btn -> ModNetwork.buy(index))
                            .bounds(x0 + 30, y, ROW_W - 36, 20)
                            .build());
            y += ROW_H;
        }
    }

    /**
     * Centers the whole block vertically; with 3 offers and height 240 it is (240 - (40 + 66 + 4))
     * / 2 = 65, so the rows sit at 105, 127 and 149.
     */
    private int topY() {
        return (this.height - (40 + ShopPrices.OFFERS.size() * ROW_H + 4)) / 2;
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Fondo oscuro.
        gfx.fill(0, 0, this.width, this.height, 0xFF101010);

        int x0 = (this.width - ROW_W) / 2;
        int y0 = topY();
        gfx.drawCenteredString(this.font, "Tienda Plants", this.width / 2, y0 + 8, 0xFFFFFF);

        // ClientSoles stays at -1 until a value is set, which shows as "Soles: ..." in the
        // meantime.
        String soles = ClientSoles.get() < 0 ? "Soles: ..." : "Soles: " + ClientSoles.get();
        gfx.drawString(this.font, soles, x0 + 6, y0 + 22, 0xFFFF55);

        // Icono a la izquierda de cada boton.
        int y = y0 + 40;
        for (ShopPrices.Offer offer : ShopPrices.OFFERS) {
            gfx.renderItem(new ItemStack(offer.item().get()), x0 + 6, y + 1);
            y += ROW_H;
        }

        // Widgets are drawn last so the buttons appear over the dark fill and the icons.
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
