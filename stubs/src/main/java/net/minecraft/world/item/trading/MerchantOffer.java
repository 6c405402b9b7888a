// Stand-in for Minecraft's MerchantOffer (the host): one trade, with its uses and price adjustment.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private int specialPriceDiff;

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
    }

    public MerchantOffer(ItemCost baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, Optional.empty(), result, 0, maxUses, xp, priceMultiplier);
    }

    /** The first cost with the special price difference applied, between 1 and a full stack. */
    public ItemStack getCostA() {
        ItemStack cost = baseCostA.itemStack();
        // Minecraft also adds max(0, floor(count times demand times priceMultiplier)) before
        // clamping; this stub keeps neither demand nor the multiplier, which its constructor
        // drops.
        cost.setCount(Math.clamp(baseCostA.count() + specialPriceDiff, 1, cost.getMaxStackSize()));
        return cost;
    }

    public ItemStack getCostB() {
        return costB.map(ItemCost::itemStack).orElse(ItemStack.EMPTY);
    }

    public ItemStack getResult() {
        return result;
    }

    public ItemStack assemble() {
        return result.copy();
    }

    public int getUses() {
        return uses;
    }

    public void increaseUses() {
        uses++;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public boolean isOutOfStock() {
        return uses >= maxUses;
    }

    public boolean shouldRewardExp() {
        return true;
    }

    public int getXp() {
        return xp;
    }

    public void addToSpecialPriceDiff(int diff) {
        specialPriceDiff += diff;
    }

    public void resetSpecialPriceDiff() {
        specialPriceDiff = 0;
    }
}
