// Stand-in for Minecraft's AbstractVillager (the host): a merchant; right-clicking it opens its trades.
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob {
    private final MerchantOffers offers = new MerchantOffers();
    private Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    /**
     * The list starts empty and stays so until callers fill it; Minecraft's getOffers generates
     * the trades on its first call.
     */
    public MerchantOffers getOffers() {
        return offers;
    }

    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    public void setTradingPlayer(Player player) {
        tradingPlayer = player;
    }

    public int getVillagerXp() {
        return 0;
    }

    public int getMerchantLevel() {
        return 1;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // This opens trades for babies too, which Minecraft's villager refuses.
        if (player instanceof ServerPlayer serverPlayer && tradingPlayer == null && !offers.isEmpty()) {
            setTradingPlayer(player);
            serverPlayer.openMerchant(this);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
