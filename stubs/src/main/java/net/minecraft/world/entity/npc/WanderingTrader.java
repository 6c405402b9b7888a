// Stand-in for Minecraft's WanderingTrader (the host): a trader that arrives with a few trades for emeralds.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public class WanderingTrader extends AbstractVillager {
    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
        // Two fixed trades here; Minecraft's wandering trader draws its offers at random from
        // trade lists.
        for (String sold : new String[] {"minecraft:kelp", "minecraft:packed_ice"}) {
            getOffers().add(new MerchantOffer(new ItemCost(BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:emerald")), 1),
                    new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(sold))), 8, 1, 0.05F));
        }
    }
}
