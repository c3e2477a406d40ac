// Stand-in for the host (Minecraft/Forge): a kind of item: stack size, durability, use hooks, name from its registry id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    @Override
    public Item asItem() { return this; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public int getMaxDamage() { return maxDamage; }

    public boolean canBeDepleted() { return maxDamage > 0; }

    /** Right-click on a block; nothing by default. */
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** Right-click on a living entity; nothing by default. */
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** "item.<namespace>.<path>" from the ITEM registry id. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        /** Makes the item damageable with that many uses; it then stacks to one. */
        public Properties durability(int uses) {
            maxDamage = uses;
            maxStackSize = 1;
            return this;
        }
    }
}
