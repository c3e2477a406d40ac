// Stand-in for the host (Minecraft/Forge): the mod loader (mods.toml, @Mod, subscribers, lifecycle events).
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.SimpleChannel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.RegisterEvent;

public final class StandInLoader {
    private static final String MODS_TOML = "META-INF/mods.toml";
    /**
     * Only the first modId is read, while a Forge mods.toml may list several mods.
     */
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static IEventBus modBus;
    private static Dist loadedDist;
    private static RuntimeException failure;
    private static String modId;
    private static final List<Class<?>> clientOnlySubscribers = new ArrayList<>();
    private static Path gameDir;

    private StandInLoader() {
    }

    /** Loads the mod once per JVM for dist and returns its MOD bus; CLIENT after a server load starts the client. */
    public static synchronized IEventBus load(Dist dist) {
        if (failure != null) {
            throw new IllegalStateException("Mod loading failed earlier", failure);
        }
        try {
            if (modBus == null) {
                loadMod(dist);
            } else if (dist == Dist.CLIENT && loadedDist != Dist.CLIENT) {
                loadedDist = Dist.CLIENT;
                clientOnlySubscribers.forEach(StandInLoader::registerSubscriber);
                Minecraft.startClient(modBus);
            }
            return modBus;
        } catch (RuntimeException | Error e) {
            failure = e instanceof RuntimeException re ? re : new RuntimeException(e);
            throw e;
        }
    }

    /** Makes a server with its overworld and posts ServerStartingEvent on the Forge bus (loading a server first if needed). */
    public static synchronized MinecraftServer startServer() {
        if (modBus == null) {
            load(Dist.DEDICATED_SERVER);
        }
        MinecraftServer server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        return server;
    }

    /** A player logs in to the server's overworld; on the client the game connects and sends as that player. */
    public static synchronized ServerPlayer login(MinecraftServer server, String name) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        server.overworld().addFreshEntity(player);
        SimpleChannel.localServerPlayer = () -> player;
        if (loadedDist == Dist.CLIENT) {
            Minecraft.getInstance().connect(server);
        }
        return player;
    }

    /** The game directory: system property pvz.gameDir, else a temporary directory made once. */
    public static synchronized Path gameDir() {
        if (gameDir == null) {
            String prop = System.getProperty("pvz.gameDir");
            try {
                gameDir = prop != null ? Path.of(prop) : Files.createTempDirectory("pvz-game");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return gameDir;
    }

    private static void loadMod(Dist dist) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL toml = loader.getResource(MODS_TOML);
        if (toml == null) {
            throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
        }
        modId = readModId(toml);
        List<Class<?>> annotated = scanAnnotated(toml, loader);
        Class<?> modClass = annotated.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class beside " + toml));

        IEventBus bus = new EventBus();
        ModLoadingContext context = new ModLoadingContext(modId, bus);
        ModLoadingContext.setActive(context);
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException re ? re : new IllegalStateException("Failed to construct mod " + modId, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e);
        } finally {
            ModLoadingContext.setActive(null);
        }
        modBus = bus;
        loadedDist = dist;
        for (Class<?> c : annotated) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) {
                continue;
            }
            if (Arrays.asList(sub.value()).contains(dist)) {
                registerSubscriber(c);
            } else if (Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                clientOnlySubscribers.add(c);
            }
        }

        // Forge posts RegisterEvent for every registry; this stub posts it only for mob effects,
        // entity types, items and creative tabs, in that order.
        for (var key : List.of(Registries.MOB_EFFECT, Registries.ENTITY_TYPE, Registries.ITEM, Registries.CREATIVE_MODE_TAB)) {
            bus.post(new RegisterEvent(key));
        }
        bus.post(new EntityAttributeCreationEvent());
        bus.post(new SpawnPlacementRegisterEvent());
        // Only writes missing default files; Forge also reads the values and fires config loading
        // events.
        for (ModConfig config : context.getConfigs()) {
            config.load(gameDir());
        }
        bus.post(new FMLCommonSetupEvent());
        // The events name no tab and take no items, unlike Forge's, which carry the tab and accept
        // entries.
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tab -> bus.post(new BuildCreativeModeTabContentsEvent()));
        if (dist == Dist.CLIENT) {
            Minecraft.startClient(bus);
        }
    }

    private static void registerSubscriber(Class<?> c) {
        Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
        (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
    }

    private static String readModId(URL toml) {
        try (InputStream in = toml.openStream()) {
            Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) {
                throw new IllegalStateException("No modId in " + toml);
            }
            return m.group(1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The classes in the class folder holding mods.toml (the mod runs from its build output) that carry @Mod or @Mod.EventBusSubscriber. */
    private static List<Class<?>> scanAnnotated(URL toml, ClassLoader loader) {
        List<String> names = new ArrayList<>();
        try {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    addIfAnnotated(names, root.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        names.sort(null);
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    private static void addIfAnnotated(List<String> names, String path, byte[] bytes) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (text.contains(MOD_DESC) || text.contains(SUBSCRIBER_DESC)) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
