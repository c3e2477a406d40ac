// Stand-in for the host (Minecraft/Forge): a creative tab and the items its generator lists (no creative screen: title, icon and place are not kept).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final DisplayItemsGenerator generator;
    private final List<ItemStack> displayItems = new ArrayList<>();
    private boolean built;

    private CreativeModeTab(Builder b) {
        generator = b.generator;
    }

    public static Builder builder(Row row, int column) { return new Builder(); }

    /** Runs the generator into a fresh list of display items. */
    public void buildContents(ItemDisplayParameters params) {
        displayItems.clear();
        generator.accept(params, displayItems::add);
        built = true;
    }

    /** The listed stacks, in order (built with default parameters on first use if no one built them); extra stacks may be added. */
    public List<ItemStack> getDisplayItems() {
        // The list builds itself on first read. In Minecraft it stays empty until the tab's
        // contents are built.
        if (!built) buildContents(new ItemDisplayParameters());
        return displayItems;
    }

    public enum Row { TOP }

    public record ItemDisplayParameters() {
    }

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    public static class Builder {
        private DisplayItemsGenerator generator = (p, o) -> { };

        public Builder title(Component title) { return this; }
        public Builder icon(Supplier<ItemStack> icon) { return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
