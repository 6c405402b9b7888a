// Stand-in for Minecraft's MerchantMenu (the host): trading with a merchant.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private final AbstractVillager trader;

    public MerchantMenu(int containerId, AbstractVillager trader) {
        super(containerId);
        this.trader = trader;
    }

    public MerchantOffers getOffers() {
        return trader.getOffers();
    }

    public int getTraderLevel() {
        return trader.getMerchantLevel();
    }

    public int getTraderXp() {
        return trader.getVillagerXp();
    }

    public boolean showProgressBar() {
        return trader instanceof Villager;
    }

    public boolean canRestock() {
        return showProgressBar();
    }

    /**
     * Unlike the game, where closing also returns items left in the payment slots to the player,
     * this stub only clears the trader's trading player.
     */
    @Override
    public void removed() {
        trader.setTradingPlayer(null);
    }
}
