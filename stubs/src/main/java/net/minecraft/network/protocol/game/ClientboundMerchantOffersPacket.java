// Stand-in for Minecraft's ClientboundMerchantOffersPacket (the host): the trade list sent to the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.trading.MerchantOffers;

public record ClientboundMerchantOffersPacket(int containerId, MerchantOffers offers, int villagerLevel, int villagerXp,
                                              boolean showProgress, boolean canRestock) implements Packet<Object> {
}
