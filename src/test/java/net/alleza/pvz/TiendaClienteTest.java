/*
 * Tests the sun currency, which is kept as a score under the pvz_soles objective for the holder
 * named Steve. It also covers the offer list, buying over ModNetwork.CHANNEL, the client shop
 * screen, and how client copies of plants animate and pick textures. Score helpers read and write
 * the server scoreboard directly, while purchases go through BuyMessage and balances come back as
 * BalanceMessage into ClientSoles. Assertions follow each send with no ticks in between, so the
 * tests rely on the message being handled before send returns.
 */
package net.alleza.pvz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.alleza.pvz.client.gui.ClientSoles;
import net.alleza.pvz.client.gui.ShopScreen;
import net.alleza.pvz.entity.ModEntities;
import net.alleza.pvz.entity.SolEntity;
import net.alleza.pvz.entity.pvz1.LanzaguisantesEntity;
import net.alleza.pvz.entity.pvz1.NuezEntity;
import net.alleza.pvz.entity.pvz1.PapapumEntity;
import net.alleza.pvz.network.BalanceMessage;
import net.alleza.pvz.network.BuyMessage;
import net.alleza.pvz.network.ModNetwork;
import net.alleza.pvz.shop.ShopPrices;
import net.alleza.pvz.sun.SunCounter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.CountingBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Soles, tienda por la red, pantalla de tienda, y animaciones y aspecto de las copias del cliente. */
class TiendaClienteTest {
    private final Mundo mundo = new Mundo();

    /** Como un operador: /scoreboard players set Steve pvz_soles n. */
    private void darSoles(int n) {
        // Unlike SunCounter.add, this sets the score without clamping and without touching the
        // sidebar.
        Scoreboard tabla = mundo.server.getScoreboard();
        Objective obj = tabla.getObjective("pvz_soles");
        if (obj == null) {
            // When the objective is missing it is created with dummy criteria and integer display.
            // Later calls reuse it.
            obj = tabla.addObjective("pvz_soles", ObjectiveCriteria.DUMMY, Component.literal("pvz_soles"),
                    ObjectiveCriteria.RenderType.INTEGER, true, null);
        }
        tabla.getOrCreatePlayerScore(ScoreHolder.forNameOnly("Steve"), obj).set(n);
    }

    private int soles() {
        Scoreboard tabla = mundo.server.getScoreboard();
        // Requires the objective to exist already, since a null objective is passed straight on.
        return tabla.getOrCreatePlayerScore(ScoreHolder.forNameOnly("Steve"), tabla.getObjective("pvz_soles")).get();
    }

    /** El jugador recoge n soles caídos a sus pies. */
    private void recogerSoles(int n) {
        for (int i = 0; i < n; i++) {
            // Each pickup adds 25 suns, as the purchase test shows: 3 pickups reach 75, 3 more
            // reach 150.
            SolEntity sol = mundo.poner(ModEntities.SOL.get(), mundo.jugador.getX(), 65, mundo.jugador.getZ());
            mundo.jugador.interactOn(sol, InteractionHand.MAIN_HAND);
        }
    }

    private void comprar(int indice) {
        // Sends the offer index to the server. Out-of-range indices are sent as they are, for the
        // server to reject.
        ModNetwork.CHANNEL.send(new BuyMessage(indice), PacketDistributor.SERVER.noArg());
    }

    private String ultimoMensaje() {
        List<Player.ShownMessage> m = mundo.jugador.shownMessages;
        // Returns null when no message has been shown.
        return m.isEmpty() ? null : m.get(m.size() - 1).message().getString();
    }

    private <T extends Entity> T plantar(ItemStack paquete, Class<T> tipo, int x, int z) {
        // The result of the use is ignored. The entity at index 0 of the type is returned, so no
        // earlier one may exist.
        mundo.usar(paquete, new BlockPos(x, 64, z), Direction.UP);
        return mundo.todos(tipo).get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> T copia(T servidor) {
        // Looks up the client-level entity with the same id. The cast is unchecked because the
        // server and client copies share a class.
        return (T) Minecraft.getInstance().level.getEntity(servidor.getId());
    }

    private static int dibujado(Entity copia, String textura) {
        CountingBufferSource buffer = new CountingBufferSource();
        Minecraft.getInstance().getEntityRenderDispatcher().render(copia, 0F, new PoseStack(), buffer, 0xF000F0);
        ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("pvz", "textures/entity/" + textura);
        // Counts vertices drawn with the entity_cutout_no_cull render type and this exact texture.
        // The count is 0 when the renderer picked another texture.
        return buffer.vertices("entity_cutout_no_cull", tex);
    }

    private GuiGraphics dibujarPantalla() {
        GuiGraphics gfx = new GuiGraphics();
        // Renders the open screen into a GuiGraphics whose recorded fills, strings and items the
        // tests read back.
        Minecraft.getInstance().screen.render(gfx, 0, 0, 0F);
        return gfx;
    }

    private static boolean muestra(GuiGraphics gfx, String texto) {
        return gfx.strings.stream().anyMatch(t -> t.text().equals(texto));
    }

    @Test
    void elContadorDeSolesSeRecortaEntre0Y9999() {
        // Adding to an empty balance returns the new total, and 9990 + 25 is clamped to 9999.
        assertEquals(9990, SunCounter.add(mundo.jugador, 9990));
        assertEquals(9999, SunCounter.add(mundo.jugador, 25));
        Objective obj = mundo.server.getScoreboard().getObjective("pvz_soles");
        // The first add creates the objective with the display name "Soles" and puts it in the
        // sidebar.
        assertEquals("Soles", obj.getDisplayName().getString());
        assertSame(obj, mundo.server.getScoreboard().getDisplayObjective(DisplaySlot.SIDEBAR));
        assertEquals(9999, soles());
        // A large negative add floors at 0, and spending 1 from 0 fails.
        assertEquals(0, SunCounter.add(mundo.jugador, -20000));
        assertFalse(SunCounter.spend(mundo.jugador, 1));
    }

    // Sin saldo suficiente no se cobra nada; el sidebar ocupado no se toca.
    @Test
    void elCobroNoDejaSaldoNegativoNiQuitaElSidebar() {
        darSoles(30);
        Objective otro = mundo.server.getScoreboard().addObjective("otro", ObjectiveCriteria.DUMMY,
                Component.literal("Otro"), ObjectiveCriteria.RenderType.INTEGER, true, null);
        mundo.server.getScoreboard().setDisplayObjective(DisplaySlot.SIDEBAR, otro);
        // Spending 31 from a balance of 30 fails and leaves 30. Spending exactly 30 succeeds and
        // reaches 0.
        assertFalse(SunCounter.spend(mundo.jugador, 31));
        assertEquals(30, soles());
        assertTrue(SunCounter.spend(mundo.jugador, 30));
        assertEquals(0, soles());
        // The sidebar still shows the other objective, so an existing sidebar is left alone.
        assertSame(otro, mundo.server.getScoreboard().getDisplayObjective(DisplaySlot.SIDEBAR));
    }

    @Test
    void laTiendaTiene21OfertasConSusPrecios() {
        // Prices by offer index. Index 1 costs 100, and the last index, 20, costs 0.
        int[] precios = {50, 100, 200, 300, 50, 150, 175, 150, 25, 200, 300, 250, 400, 200, 50, 300, 500, 100, 200, 300, 0};
        assertEquals(21, ShopPrices.OFFERS.size());
        for (int i = 0; i < precios.length; i++) {
            assertEquals(precios[i], ShopPrices.OFFERS.get(i).price(), "oferta " + i);
        }
        assertSame(ModEntities.LANZAGUISANTES_ITEM.get(), ShopPrices.OFFERS.get(1).item().get());
    }

    @Test
    void comprarPorLaRedCobraYEntregaLaPlanta() {
        // -1 marks "no balance received", so the test can see whether the server sent one.
        ClientSoles.set(-1);
        recogerSoles(3);
        comprar(1);
        // 3 pickups give 75 suns, and the price is 100, so the message says 25 are missing. The
        // refusal changes nothing and sends no balance to the client.
        assertEquals("Te faltan 25 soles para Lanzaguisantes", ultimoMensaje());
        assertTrue(mundo.jugador.shownMessages.get(0).actionBar());
        assertEquals(75, soles());
        assertEquals(-1, ClientSoles.get());

        recogerSoles(3);
        comprar(1);
        // 75 + 75 = 150, and after paying 100 the balance is 50. The client receives the new
        // total.
        assertEquals(50, soles());
        assertEquals(1, mundo.jugador.getInventory().countItem(ModEntities.LANZAGUISANTES_ITEM.get()));
        assertEquals(50, ClientSoles.get());
    }

    @Test
    void elSaldoLlegaAlClientePorLaRed() {
        ClientSoles.set(-1);
        ModNetwork.CHANNEL.send(new BalanceMessage(50), PacketDistributor.PLAYER.with(mundo.jugador));
        assertEquals(50, ClientSoles.get());
    }

    @Test
    void laPantallaDeTiendaMuestraElSaldoYCompraAlPulsar() {
        ClientSoles.set(-1);
        darSoles(120);
        // The screen is closed first so the O key can open the shop.
        Minecraft.getInstance().setScreen(null);
        Minecraft.getInstance().pressKey(GLFW.GLFW_KEY_O);
        // One tick lets the key press be processed.
        mundo.ticks(1);
        Screen pantalla = Minecraft.getInstance().screen;
        assertTrue(pantalla instanceof ShopScreen);
        assertFalse(pantalla.isPauseScreen());
        GuiGraphics gfx = dibujarPantalla();
        // The first recorded fill is the dark background.
        assertEquals(0xFF101010, gfx.fills.get(0).color());
        assertTrue(muestra(gfx, "Tienda Plants"));
        assertTrue(muestra(gfx, "Soles: 120"));
        // There is one item icon and one button for each of the 21 offers.
        assertEquals(21, gfx.items.size());
        assertEquals(21, pantalla.children().size());

        Button fila0 = (Button) pantalla.children().get(0);
        assertEquals("Girasol - 50 soles", fila0.getMessage().getString());
        assertEquals(184, fila0.getWidth());
        // Rows are 22 pixels apart.
        assertEquals(22, ((Button) pantalla.children().get(1)).getY() - fila0.getY());
        // A click 5 pixels into the first row buys the sunflower: 120 - 50 = 70.
        assertTrue(pantalla.mouseClicked(fila0.getX() + 5, fila0.getY() + 5, 0));
        assertEquals(70, soles());
        assertEquals(1, mundo.jugador.getInventory().countItem(ModEntities.GIRASOL_ITEM.get()));
        assertTrue(muestra(dibujarPantalla(), "Soles: 70"));
        // Con una pantalla abierta, la tecla no abre otra.
        Minecraft.getInstance().pressKey(GLFW.GLFW_KEY_O);
        mundo.ticks(1);
        assertSame(pantalla, Minecraft.getInstance().screen);
    }

    // Índices fuera de rango, paquete sin remitente, inventario lleno, saldo negativo.
    @Test
    void laTiendaSoloCobraLoQuePuedeEntregar() {
        darSoles(300);
        ClientSoles.set(-1);
        // Valid indices run from 0 to 20. Offers 21 and -5 charge nothing, yet the server still
        // answers with the balance of 300.
        comprar(21);
        assertEquals(300, ClientSoles.get());
        ClientSoles.set(-1);
        comprar(-5);
        assertEquals(300, ClientSoles.get());
        // A context with no sender charges nothing and gives nothing.
        BuyMessage.handle(new BuyMessage(1), new CustomPayloadEvent.Context(null));
        assertEquals(300, soles());
        assertTrue(mundo.jugador.getInventory().isEmpty());

        Inventory inv = mundo.jugador.getInventory();
        // Every slot holds a full stack of sun items, so the bought packet cannot fit.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack sol = new ItemStack(ModEntities.SOL_ITEM.get());
            sol.setCount(sol.getMaxStackSize());
            inv.setItem(i, sol);
        }
        comprar(1);
        // The purchase is still charged, 300 - 100 = 200, and the packet is dropped on the ground
        // within 2 blocks of the player.
        assertEquals(200, soles());
        List<ItemEntity> suelo = mundo.todos(ItemEntity.class);
        assertEquals(1, suelo.size());
        assertSame(ModEntities.LANZAGUISANTES_ITEM.get(), suelo.get(0).getItem().getItem());
        assertTrue(suelo.get(0).distanceTo(mundo.jugador) < 2);

        ShopScreen.open();
        ModNetwork.CHANNEL.send(new BalanceMessage(-3), PacketDistributor.PLAYER.with(mundo.jugador));
        // A negative balance is shown as "Soles: ..." instead of a number.
        assertTrue(muestra(dibujarPantalla(), "Soles: ..."));
    }

    @Test
    void elLanzaguisantesAnimaSuDisparoEnElCliente() {
        LanzaguisantesEntity planta = plantar(new ItemStack(ModEntities.LANZAGUISANTES_ITEM.get()), LanzaguisantesEntity.class, 0, 0);
        mundo.zombiQuieto(8.5, 65, 0.5);
        // One tick lets the client copy exist before copia looks it up.
        mundo.ticks(1);
        LanzaguisantesEntity cliente = copia(planta);
        int t = 0;
        // Polls for up to 100 ticks until the attack animation starts.
        while (!cliente.attackAnimationState.isStarted() && t++ < 100) {
            mundo.ticks(1);
        }
        // El evento llega durante el tick del servidor y el cliente ya ha hecho 1 tick desde entonces.
        assertTrue(cliente.attackAnimationState.isStarted());
        // The animation is still running 10 client ticks after the event and has stopped by the
        // 11th.
        mundo.ticks(9);
        assertTrue(cliente.attackAnimationState.isStarted());
        mundo.ticks(1);
        assertFalse(cliente.attackAnimationState.isStarted());
    }

    // Cada entidad solo consume sus propios bytes de evento.
    @Test
    void cadaEntidadSoloAnimaSusPropiosEventos() {
        LanzaguisantesEntity planta = plantar(new ItemStack(ModEntities.LANZAGUISANTES_ITEM.get()), LanzaguisantesEntity.class, 0, 0);
        NuezEntity nuez = plantar(new ItemStack(ModEntities.NUEZ_ITEM.get()), NuezEntity.class, 3, 0);
        mundo.ticks(1);
        mundo.nivel.broadcastEntityEvent(planta, NuezEntity.HURT_EVENT);
        // Each entity is sent the other's event id.
        mundo.nivel.broadcastEntityEvent(nuez, LanzaguisantesEntity.ATTACK_EVENT);
        // Both animations stay off, so neither entity reacts to an id it does not own.
        assertFalse(copia(planta).attackAnimationState.isStarted());
        assertFalse(copia(nuez).hurtAnimationState.isStarted());
        nuez.hurt(mundo.nivel.damageSources().generic(), 5F);
        // A real hit on the nut does start its hurt animation.
        assertTrue(copia(nuez).hurtAnimationState.isStarted());
    }

    @Test
    void laPapapumArmadaParpadeaEnRojo() {
        PapapumEntity papapum = plantar(new ItemStack(ModEntities.PAPAPUM_ITEM.get()), PapapumEntity.class, 0, 0);
        // 330 ticks is past arming, which the mine test places between ticks 300 and 325.
        mundo.ticks(330);
        PapapumEntity cliente = copia(papapum);
        assertTrue(cliente.isArmed());
        // Waits for the client copy's tickCount to reach a multiple of 20.
        while (cliente.tickCount % 20 != 0) {
            mundo.ticks(1);
        }
        // At that tick only the red texture is drawn, and 10 ticks later only the normal one.
        assertTrue(dibujado(cliente, "papapum_red.png") > 0);
        assertEquals(0, dibujado(cliente, "papapum.png"));
        mundo.ticks(10);
        assertTrue(dibujado(cliente, "papapum.png") > 0);
        assertEquals(0, dibujado(cliente, "papapum_red.png"));
    }
}
