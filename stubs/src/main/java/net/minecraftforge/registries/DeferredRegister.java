// Stand-in for the host (Minecraft/Forge): entries of one registry for one mod, created at registration.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private record Entry<T>(RegistryObject<T> object, Supplier<? extends T> supplier) {
    }

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<ResourceLocation, Entry<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modid, name);
        if (entries.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate registration " + id);
        }
        RegistryObject<I> object = new RegistryObject<>(id);
        entries.put(id, new Entry<>(object, supplier));
        return object;
    }

    /** Attaches this register to the mod bus, so the RegisterEvent for its registry creates the entries. */
    public void register(IEventBus bus) {
        if (attached) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        attached = true;
        bus.addListener(this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey) || registered) {
            return;
        }
        registered = true;
        // Unlike Forge, which hands the entries to the RegisterEvent to register, this stub writes
        // each one straight into the built-in registry looked up by key.
        Registry<T> registry = BuiltInRegistries.byKey(registryKey);
        for (Entry<? extends T> entry : entries.values()) {
            create(registry, entry);
        }
    }

    private static <T, I extends T> void create(Registry<T> registry, Entry<I> entry) {
        I value = entry.supplier().get();
        if (value == null) {
            throw new NullPointerException("Supplier for " + entry.object().id() + " returned null");
        }
        registry.register(entry.object().id(), value);
        entry.object().bind(value);
    }
}
