// Stand-in for Minecraft's MerchantOffers (the host): a merchant's trade list.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
}
