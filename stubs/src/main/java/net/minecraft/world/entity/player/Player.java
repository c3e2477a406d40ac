// Stand-in for the host (Minecraft/Forge): a player: inventory, abilities, cooldowns, messages, interacting and dropping.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    /** What displayClientMessage showed this player, oldest first (chat or action bar). */
    public record ShownMessage(Component message, boolean actionBar) {
    }

    public final List<ShownMessage> shownMessages = new ArrayList<>();
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        this.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public GameProfile getGameProfile() { return gameProfile; }
    public boolean isCreative() { return abilities.instabuild; }

    /**
     * Always false in this stub, whereas a Minecraft player reports spectator mode from its game
     * mode.
     */
    @Override
    public boolean isSpectator() { return false; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    /**
     * Only records the message in this stub; Minecraft sends it to the player's client for
     * display.
     */
    public void displayClientMessage(Component message, boolean actionBar) { shownMessages.add(new ShownMessage(message, actionBar)); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        // Armour slots always give an empty stack here, and setItemSlot ignores them, unlike
        // Minecraft, which keeps armour in the inventory.
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : slot == EquipmentSlot.OFFHAND ? inventory.getItem(Inventory.SLOT_OFFHAND) : ItemStack.EMPTY;
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack);
        else if (slot == EquipmentSlot.OFFHAND) inventory.setItem(Inventory.SLOT_OFFHAND, stack);
    }

    /** Inside the world border (and allowed to build). */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        // The face and stack are ignored here; in Minecraft a player who may not build can still
        // use a stack that is allowed on the target block.
        return abilities.mayBuild && level().getWorldBorder().isWithinBounds(pos);
    }

    /** Right-click on an entity: Forge's EntityInteract event first, then the entity's own interaction, then the held item's. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, entity);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = getItemInHand(hand);
        ItemStack before = stack.copy();
        InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction()) {
            if (abilities.instabuild && stack == getItemInHand(hand) && stack.getCount() < before.getCount()) stack.setCount(before.getCount());
            return result;
        }
        if (!stack.isEmpty() && entity instanceof LivingEntity living) {
            if (abilities.instabuild) stack = before;
            InteractionResult itemResult = stack.getItem().interactLivingEntity(stack, this, living, hand);
            if (itemResult.consumesAction()) {
                if (stack.isEmpty() && !abilities.instabuild) setItemInHand(hand, ItemStack.EMPTY);
                return itemResult;
            }
        }
        return InteractionResult.PASS;
    }

    /** Throws the stack from eye height along the look direction; null on the client or for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty() || level().isClientSide()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        float sinPitch = Mth.sin(getXRot() * Mth.DEG_TO_RAD), cosPitch = Mth.cos(getXRot() * Mth.DEG_TO_RAD);
        float sinYaw = Mth.sin(getYRot() * Mth.DEG_TO_RAD), cosYaw = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
        // No random spread is added and includeThrowerName is ignored here, unlike Minecraft,
        // which scatters the throw slightly and can record the thrower.
        item.setDeltaMovement(-sinYaw * cosPitch * 0.3, -sinPitch * 0.3 + 0.1, cosYaw * cosPitch * 0.3);
        return level().addFreshEntity(item) ? item : null;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    /** Picks up the items it touches. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide() && isAlive()) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) item.playerTouch(this);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the selected hotbar slot is saved in this stub; Minecraft also saves the inventory,
        // abilities and more.
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
