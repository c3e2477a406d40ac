// Stand-in for the host (Minecraft/Forge): mods add items to a creative tab while its contents are built.
package net.minecraftforge.event;

import java.util.function.Consumer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final CreativeModeTab tab;
    private final ResourceKey<CreativeModeTab> tabKey;
    private final Consumer<ItemStack> output;

    /** output receives each accepted stack (the tab's contents being built). */
    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey, Consumer<ItemStack> output) {
        this.tab = tab;
        this.tabKey = tabKey;
        this.output = output;
    }

    public void accept(ItemStack stack) {
        output.accept(stack);
    }

    public void accept(ItemLike item) {
        accept(new ItemStack(item));
    }
}
