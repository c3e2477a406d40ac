// Stand-in for the host (Minecraft/Forge): the client: start-up events, models and renderers, screens, and the mirrored level.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.SimpleChannel;

public class Minecraft {
    /** The GUI-scaled window size screens are opened with. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private EntityModelSet entityModels = new EntityModelSet(Map.of());
    private EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(entityModels);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Client start, called by the loader with the mod's bus: client setup, key mappings, layer
     * definitions (then the model set), renderers (each made from its provider, baking its layers),
     * then extra layers.
     */
    public static void startClient(IEventBus modBus) {
        Minecraft mc = getInstance();
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(mc.keyMappings));
        Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(definitions));
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        definitions.forEach((location, supplier) -> roots.put(location, supplier.get()));
        mc.entityModels = new EntityModelSet(roots);
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        mc.entityRenderDispatcher = new EntityRenderDispatcher(mc.entityModels);
        mc.entityRenderDispatcher.createRenderers();
        modBus.post(new EntityRenderersEvent.AddLayers(mc.entityRenderDispatcher.renderers, mc.entityModels));
    }

    /**
     * Joins the server's overworld: a client level mirrors it after every server tick, and entity
     * events broadcast there reach the client copy's handleEntityEvent, and messages this client
     * sends to the server come from the level's first player. The client ticks after each server
     * tick, and posts ClientTickEvent.Post on the Forge bus.
     */
    public ClientLevel connect(MinecraftServer server) {
        ServerLevel serverLevel = server.overworld();
        ClientLevel clientLevel = new ClientLevel(serverLevel);
        this.level = clientLevel;
        this.player = null;
        SimpleChannel.localServerPlayer = () -> serverLevel.players().isEmpty() ? null : serverLevel.players().get(0);
        serverLevel.entityEventListeners.add((entity, event) -> {
            if (level == clientLevel) {
                Entity copy = clientLevel.copyOf(entity);
                if (copy != null) {
                    copy.handleEntityEvent(event);
                }
            }
        });
        server.addTickListener(() -> {
            if (level == clientLevel) {
                clientLevel.sync();
                if (player == null) {
                    for (Entity entity : clientLevel.getAllEntities()) {
                        if (entity instanceof LocalPlayer localPlayer) {
                            player = localPlayer;
                            break;
                        }
                    }
                }
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent.Post());
            }
        });
        for (Entity entity : serverLevel.getAllEntities()) {
            Entity copy = clientLevel.copyOf(entity);
            if (player == null && copy instanceof LocalPlayer localPlayer) {
                player = localPlayer;
            }
        }
        return clientLevel;
    }

    /** The keyboard presses and releases a key: each registered mapping bound to it counts a click. */
    public void pressKey(int keyCode) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.key == keyCode) mapping.click();
        }
    }

    /** Shows a screen (sized to the GUI window), or none. */
    public void setScreen(Screen screen) {
        // Unlike Minecraft, the replaced screen gets no removed() call first.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

}
