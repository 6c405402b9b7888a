/*
 * Checks the Charisma deal shown beside a villager's trade screen. Opening trades at CHA 14 or
 * more syncs one deal to the client, priced below its base cost by the CHA modifier. The client
 * renders it as a clickable panel and sends a buy payload, and the server checks the cost and a
 * one-use limit. Closing the screen clears the deal on both sides and ends the session, so later
 * buy payloads do nothing.
 */
package com.valdelor.core.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdelor.core.GameTest;
import com.valdelor.core.client.ClientCharismaDeal;
import com.valdelor.core.network.BuyCharismaDealPayload;
import com.valdelor.core.network.SyncCharismaDealPayload;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The private Charisma deal beside a villager's trade screen. */
class CharismaStockTest extends GameTest {
    private static final Item EMERALD = item("emerald");
    private static final Item BERRIES = item("sweet_berries");

    private static Item item(String id) {
        // Looks each item up in the minecraft namespace.
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(id));
    }

    /** A farmer with one ordinary trade; its UUID picks 8 emeralds for 16 sweet berries from the farmer pool. */
    private Villager farmer() {
        Villager villager = spawn("minecraft:villager");
        villager.setVillagerData(new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.get(ResourceLocation.parse("minecraft:farmer")), 2));
        // A vanilla offer of 6 pumpkins for an emerald, with 12 uses, 10 XP and a 0.05 price
        // multiplier.
        villager.getOffers().add(new MerchantOffer(new ItemCost(item("pumpkin"), 6), new ItemStack(EMERALD), 12, 10, 0.05F));
        return villager;
    }

    private List<String> panel() {
        // Renders the HUD and screen with the mouse at 0,0 and returns the texts drawn.
        return client.renderGui(0, 0).texts();
    }

    private SyncCharismaDealPayload lastSync() {
        return sent(SyncCharismaDealPayload.class).getLast();
    }

    @Test
    void dealPanelBesideTheTradeScreenBuysTheDeal() {
        run("/valdelor set cha 18");
        Villager villager = farmer();
        run("use " + villager.getId());
        assertInstanceOf(MerchantScreen.class, client.screen);
        SyncCharismaDealPayload deal = ClientCharismaDeal.get();
        // CHA 18 gives +4, so 8 − 4 = 4 emeralds.
        assertEquals(4, deal.costA().getCount(), "8 emeralds less the CHA modifier");
        assertTrue(deal.costA().is(EMERALD) && deal.result().is(BERRIES) && deal.result().getCount() == 16);
        // The player holds no emeralds yet, so the panel reports the missing cost.
        assertTrue(panel().containsAll(List.of("Charisma Deal", "Need Emerald")));

        player.getInventory().add(new ItemStack(EMERALD, 5));
        assertTrue(panel().contains("Click to buy"));
        // Clicks the panel position, which sends the buy.
        run("click 50 100");
        // 5 − 4 leaves 1 emerald.
        assertEquals(1, player.getInventory().countItem(EMERALD));
        assertEquals(16, player.getInventory().countItem(BERRIES));
        assertEquals(5, villager.getVillagerXp());
        // One purchase uses up the deal.
        assertTrue(ClientCharismaDeal.get().soldOut());
        assertTrue(panel().contains("Sold out"));

        run("press Escape");
        // Closing the screen sends a not-present sync, which clears the client copy too.
        assertFalse(lastSync().present());
        assertFalse(ClientCharismaDeal.get().present());
    }

    @Test
    void missingCostSoldOutAndEndedSessionsBuyNothing() {
        run("/valdelor set cha 18");
        Villager villager = farmer();
        run("use " + villager.getId());
        run("click 50 100");
        // Without the cost the click only gives a message and no berries.
        assertEquals("[action bar] You need Emerald for this deal.", lastChat());
        assertEquals(0, player.getInventory().countItem(BERRIES));

        player.getInventory().add(new ItemStack(EMERALD, 8));
        // 8 − 4 leaves 4 emeralds.
        run("click 50 100");
        run("press Escape");
        run("use " + villager.getId());
        assertTrue(ClientCharismaDeal.get().soldOut(), "the use is kept for this villager and player");
        // Sending the buy directly still hits the server's sold-out check, and no emeralds are
        // taken.
        PacketDistributor.sendToServer(new BuyCharismaDealPayload());
        run("tick 1");
        assertEquals("[action bar] This deal is sold out.", lastChat());
        assertEquals(4, player.getInventory().countItem(EMERALD));

        run("press Escape");
        int lines = chat().size();
        PacketDistributor.sendToServer(new BuyCharismaDealPayload());
        run("tick 1");
        // With the screen closed the server ignores the buy, so not even a message is added.
        assertEquals(lines, chat().size(), "a closed screen ended the session");
        run("/valdelor set cha 13");
        run("use " + villager.getId());
        // CHA 13 is below the gate, so no deal is synced or drawn.
        assertFalse(ClientCharismaDeal.get().present(), "below the CHA 14 gate there is no deal");
        assertFalse(panel().contains("Charisma Deal"));
    }
}
