/*
 * A villager-based trader named Dave whose trades are always rebuilt from ShopPrices.OFFERS and
 * paid in ModEntities.SOL_ITEM, never restored from saves. Saving strips the offers and loading
 * discards any saved ones, so the current price list applies after every reload. On the client,
 * tick drives the idle, walk and death animations from how far the entity moved since the last
 * tick. tickDeath removes the body after a fixed 40-tick animation, and stopTrading ignores
 * requests while a player is still trading with a living Dave.
 */
package net.alleza.pvz.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.alleza.pvz.shop.ShopPrices;

public class VendedorEntity extends Villager {
    /**
     * Shop prices are converted to suns by rounding up, with any positive price costing at least
     * one sun. Prices 1 and 25 cost 1 sun, 26 costs 2, and 60 costs 3. Zero or negative prices
     * cost none.
     */
    public static final int SOLES_PER_SOL = 25;
    public static final int DEATH_ANIMATION_TICKS = 40;
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState walkAnimationState = new AnimationState();
    public final AnimationState deathAnimationState = new AnimationState();

    private double lastClientX = Double.NaN;
    private double lastClientZ;

    public VendedorEntity(EntityType<? extends Villager> type, Level level) {
        super(type, level, VillagerType.PLAINS);
        this.setPersistenceRequired();
        // mobInteract puts back this FARMER level-1 profession if it becomes NONE.
        this.setVillagerData(new VillagerData(VillagerType.PLAINS, VillagerProfession.FARMER, 1));
        this.setCustomName(Component.literal("Dave"));
        this.setCustomNameVisible(true);
        // Offers are only built server-side; updateTrades is overridden to load the shop list.
        if (!level.isClientSide) {
            this.updateTrades();
        }

    }

    public static AttributeSupplier.Builder createAttributes() {
        return Villager.createAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.30D);
    }

    public static MerchantOffers buildOffers() {
        MerchantOffers offers = new MerchantOffers();
        for (ShopPrices.Offer offer : ShopPrices.OFFERS) {
            int sols = offer.price() <= 0 ? 0 : Math.max(1, (offer.price() + SOLES_PER_SOL - 1) / SOLES_PER_SOL);
            ItemCost cost = new ItemCost(ModEntities.SOL_ITEM.get(), sols);
            ItemStack result = new ItemStack(offer.item().get(), 1);
            // Each offer has 9999 uses, gives no experience and has a zero price multiplier.
            offers.add(new MerchantOffer(cost, result, 9999, 0, 0.0F));
        }
        return offers;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        MerchantOffers ofertas = this.getOffers();
        // The superclass therefore writes an empty offer list. The finally block puts the live
        // offers back even if saving throws.
        this.setOffers(new MerchantOffers());
        try {
            super.addAdditionalSaveData(tag);
        } finally {
            this.setOffers(ofertas);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Saved offers are dropped before the superclass reads the tag, so the empty check always
        // rebuilds from the current shop list.
        tag.remove("Offers");
        super.readAdditionalSaveData(tag);
        if (this.getOffers().isEmpty()) {
            this.setOffers(buildOffers());
        }
    }

    @Override
    protected void updateTrades() {
        this.setOffers(buildOffers());
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            if (this.isDeadOrDying()) {
                this.idleAnimationState.stop();
                this.walkAnimationState.stop();
                this.deathAnimationState.startIfStopped(this.tickCount);
            } else {
                this.deathAnimationState.stop();
                // NaN marks the first client tick: the position is recorded and movement reads as
                // zero, so idle plays.
                if (Double.isNaN(this.lastClientX)) {
                    this.lastClientX = this.getX();
                    this.lastClientZ = this.getZ();
                }
                double dx = this.getX() - this.lastClientX;
                double dz = this.getZ() - this.lastClientZ;
                this.lastClientX = this.getX();
                this.lastClientZ = this.getZ();
                // The squared threshold 1e-4 means about 0.01 blocks of horizontal movement per
                // tick. For example, dx=dz=0.005 gives 5e-5, which counts as idle.
                boolean andando = dx * dx + dz * dz > 1.0E-4D;
                this.walkAnimationState.animateWhen(andando, this.tickCount);
                this.idleAnimationState.animateWhen(!andando, this.tickCount);
            }
        }

    }

    @Override
    protected void tickDeath() {
        // deathTime increases on both sides, but only the server removes the entity, once, after
        // 40 ticks. isRemoved prevents a second broadcast.
        this.deathTime++;
        if (this.deathTime >= DEATH_ANIMATION_TICKS && !this.level().isClientSide() && !this.isRemoved()) {
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    protected void stopTrading() {
        // While a player is trading and Dave is alive and present, calls to stop trading are
        // ignored and the trade stays open.
        if (this.getTradingPlayer() == null || !this.isAlive() || this.isRemoved()) {
            super.stopTrading();
        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!this.level().isClientSide) {
            // Before the superclass opens trading, a missing profession or empty offer list is
            // restored on the server.
            if (this.getVillagerData().getProfession() == VillagerProfession.NONE) {
                this.setVillagerData(new VillagerData(this.getVillagerData().getType(), VillagerProfession.FARMER, 1));
            }
            if (this.getOffers().isEmpty()) {
                this.setOffers(buildOffers());
            }
        }
        return super.mobInteract(player, hand);
    }
}
