// Stand-in for the host (Minecraft/Forge): a villager that trades: offers, the trading player, and paying from the inventory.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends PathfinderMob {
    private static final EntityDataAccessor<VillagerData> DATA_VILLAGER_DATA = SynchedEntityData.defineId(Villager.class, EntityDataSerializers.VILLAGER_DATA);

    private MerchantOffers offers;
    private Player tradingPlayer;
    private int villagerXp;

    public Villager(EntityType<? extends Villager> type, Level level) {
        this(type, level, VillagerType.PLAINS);
    }

    public Villager(EntityType<? extends Villager> type, Level level, VillagerType villagerType) {
        super(type, level);
        setVillagerData(getVillagerData().setType(villagerType).setProfession(VillagerProfession.NONE));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VILLAGER_DATA, new VillagerData(VillagerType.PLAINS, VillagerProfession.NONE, 1));
    }

    public VillagerData getVillagerData() { return entityData.get(DATA_VILLAGER_DATA); }
    public void setVillagerData(VillagerData data) { entityData.set(DATA_VILLAGER_DATA, data); }

    // ---- offers ----
    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            updateTrades();
        }
        return offers;
    }

    public void setOffers(MerchantOffers offers) { this.offers = offers; }

    /** Fills the offers for the profession; the stand-in has no trade tables, so a plain villager offers nothing. */
    protected void updateTrades() { }

    public Player getTradingPlayer() { return tradingPlayer; }
    public void setTradingPlayer(Player player) { this.tradingPlayer = player; }
    public boolean isTrading() { return tradingPlayer != null; }

    protected void stopTrading() { setTradingPlayer(null); }

    /** A trade was made: counts the use and the villager's experience. */
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        // Unlike Minecraft, the villager never levels up from this experience and no experience
        // orbs drop.
        villagerXp += offer.getXp();
    }

    /** Pays the offer's cost from the player's inventory (refused when short or sold out) and hands over the result. */
    public boolean trade(Player player, int offerIndex) {
        MerchantOffers list = getOffers();
        if (offerIndex < 0 || offerIndex >= list.size()) return false;
        MerchantOffer offer = list.get(offerIndex);
        // Only the first cost is charged; a Minecraft offer can also ask for a second item, which
        // this stub ignores.
        ItemCost cost = offer.getItemCostA();
        Inventory inventory = player.getInventory();
        if (offer.isOutOfStock() || inventory.countItem(cost.item()) < cost.count()) return false;
        int toTake = cost.count();
        for (int slot = 0; slot < inventory.getContainerSize() && toTake > 0; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (cost.test(stack)) {
                int n = Math.min(toTake, stack.getCount());
                stack.shrink(n);
                toTake -= n;
            }
        }
        ItemStack result = offer.getResult().copy();
        if (!inventory.add(result)) player.drop(result, false);
        notifyTrade(offer);
        return true;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!isAlive() || isTrading()) return super.mobInteract(player, hand);
        if (getOffers().isEmpty()) return InteractionResult.sidedSuccess(level().isClientSide());
        // Only records the trading player; Minecraft also opens the trading screen here.
        if (!level().isClientSide()) setTradingPlayer(player);
        return InteractionResult.sidedSuccess(level().isClientSide());
    }

    /** Closes the trade when the trading player is gone or walked away (more than 16 blocks). */
    @Override
    protected void customServerAiStep() {
        if (tradingPlayer != null && (tradingPlayer.isRemoved() || tradingPlayer.distanceToSqr(this) > 16.0 * 16.0)) stopTrading();
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        stopTrading();
    }

    // ---- saving ----
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        CompoundTag data = new CompoundTag();
        data.putString("profession", getVillagerData().getProfession().name());
        data.putInt("level", getVillagerData().getLevel());
        tag.put("VillagerData", data);
        tag.putInt("Xp", villagerXp);
        // Saves only the first cost, the result, uses, max uses, xp and the price multiplier;
        // Minecraft also keeps the second cost, demand and special price.
        if (offers != null && !offers.isEmpty()) {
            CompoundTag list = new CompoundTag();
            for (int i = 0; i < offers.size(); i++) {
                MerchantOffer o = offers.get(i);
                CompoundTag t = new CompoundTag();
                t.putString("buy", String.valueOf(BuiltInRegistries.ITEM.getKey(o.getItemCostA().item())));
                t.putInt("buyCount", o.getItemCostA().count());
                t.putString("sell", String.valueOf(BuiltInRegistries.ITEM.getKey(o.getResult().getItem())));
                t.putInt("sellCount", o.getResult().getCount());
                t.putInt("uses", o.getUses());
                t.putInt("maxUses", o.getMaxUses());
                t.putInt("xp", o.getXp());
                t.putFloat("priceMultiplier", o.getPriceMultiplier());
                list.put(String.valueOf(i), t);
            }
            tag.put("Offers", list);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("VillagerData")) {
            CompoundTag data = tag.getCompound("VillagerData");
            // The type is not saved, so a loaded villager keeps the type it was built with;
            // Minecraft saves the type too.
            setVillagerData(new VillagerData(getVillagerData().getType(), VillagerProfession.byName(data.getString("profession")), Math.max(1, data.getInt("level"))));
        }
        villagerXp = tag.getInt("Xp");
        if (tag.contains("Offers")) {
            CompoundTag list = tag.getCompound("Offers");
            MerchantOffers loaded = new MerchantOffers();
            for (int i = 0; list.contains(String.valueOf(i)); i++) {
                CompoundTag t = list.getCompound(String.valueOf(i));
                Item buy = BuiltInRegistries.ITEM.get(ResourceLocation.parse(t.getString("buy")));
                Item sell = BuiltInRegistries.ITEM.get(ResourceLocation.parse(t.getString("sell")));
                if (buy == null || sell == null) continue;
                MerchantOffer o = new MerchantOffer(new ItemCost(buy, t.getInt("buyCount")), new ItemStack(sell, t.getInt("sellCount")),
                        t.getInt("maxUses"), t.getInt("xp"), t.getFloat("priceMultiplier"));
                for (int u = t.getInt("uses"); u > 0; u--) o.increaseUses();
                loaded.add(o);
            }
            offers = loaded;
        }
    }
}
