// Stand-in for the host (Minecraft/Forge): a player's 36 slots (0-8 hotbar), the selected slot and the off hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    private ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }

    public ItemStack getSelected() { return isHotbarSlot(selected) ? items[selected] : ItemStack.EMPTY; }

    /**
     * 37 here: 36 slots plus the off hand at index 36. Minecraft's inventory also counts four
     * armour slots, for 41.
     */
    public int getContainerSize() { return INVENTORY_SIZE + 1; }

    public ItemStack getItem(int slot) { return slot == SLOT_OFFHAND || slot == INVENTORY_SIZE ? offhand : slot >= 0 && slot < INVENTORY_SIZE ? items[slot] : ItemStack.EMPTY; }

    public void setItem(int slot, ItemStack stack) {
        if (slot == SLOT_OFFHAND || slot == INVENTORY_SIZE) offhand = stack;
        else if (slot >= 0 && slot < INVENTORY_SIZE) items[slot] = stack;
    }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (items[i].isEmpty()) return i;
        return -1;
    }

    public int countItem(Item item) {
        int total = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) total += getItem(i).getCount();
        return total;
    }

    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }

    /** Slot that can take more of this item: the selected one, the off hand, then the others in order; -1 if none. */
    private int getSlotWithRemainingSpace(ItemStack stack) {
        if (canStack(getItem(selected), stack)) return selected;
        if (canStack(offhand, stack)) return SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) if (canStack(items[i], stack)) return i;
        return -1;
    }

    private static boolean canStack(ItemStack existing, ItemStack stack) {
        // Compares the item only, unlike Minecraft, which also requires matching components.
        return !existing.isEmpty() && existing.getItem() == stack.getItem() && existing.getCount() < existing.getMaxStackSize();
    }

    /** Moves as much of the stack as fits into the slots; returns what is left over. */
    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = getFreeSlot();
        if (slot == -1) return stack.getCount();
        ItemStack existing = getItem(slot);
        if (existing.isEmpty()) {
            existing = stack.copy();
            existing.setCount(0);
            setItem(slot, existing);
        }
        int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
        existing.grow(moved);
        return stack.getCount() - moved;
    }

    /** Adds the stack (shrinking it by what fits); true when all of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before;
        do {
            before = stack.getCount();
            stack.setCount(addResource(stack));
        } while (!stack.isEmpty() && stack.getCount() < before);
        return stack.isEmpty();
    }
}
