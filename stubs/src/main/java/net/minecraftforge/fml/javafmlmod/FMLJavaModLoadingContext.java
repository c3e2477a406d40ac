// Stand-in for the host (Minecraft/Forge): the Java mod loading context, giving the mod's MOD bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public final class FMLJavaModLoadingContext {
    private final ModLoadingContext context;

    private FMLJavaModLoadingContext(ModLoadingContext context) {
        this.context = context;
    }

    public static FMLJavaModLoadingContext get() {
        return new FMLJavaModLoadingContext(ModLoadingContext.get());
    }

    public IEventBus getModEventBus() {
        return context.getModEventBus();
    }
}
