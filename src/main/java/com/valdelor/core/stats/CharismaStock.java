/*
 * Adds one extra charisma-gated trade to a villager or wandering trader while a player has its
 * trade screen open, kept outside the merchant's own offer list and shown to the client through a
 * custom payload. onOpen resolves the merchant, clears leftover offer rows recorded in the
 * merchant's persistent data, picks a catalog entry and stores it as the player's Session. tryBuy
 * then charges the player's inventory directly against that session's offer. Each use count is
 * saved in the merchant's persistent data per player and per entry id, at every purchase and
 * whenever a session closes, so stock survives reopening the screen.
 */
package com.valdelor.core.stats;

import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.api.StatType;
import com.valdelor.core.config.ValdeLorConfig;
import com.valdelor.core.network.SyncCharismaDealPayload;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "dnd_stats_core")
public final class CharismaStock {
    /**
     * Compound key in the merchant's persistent data that holds the leftover-row markers and the
     * saved use counts below.
     */
    private static final String ROOT = "dnd_stats_core";
    /**
     * Number of leftover rows to strip from the merchant's offer list; OPEN_FRONT says whether
     * they sit at the front or the end.
     */
    private static final String OPEN_COUNT = "ChaStockOpen";
    private static final String OPEN_FRONT = "ChaStockFront";
    /**
     * Nested as USES → player UUID string → entry id → use count.
     */
    private static final String USES = "ChaStockUses";
    /**
     * At most one live deal per player, keyed by the player's UUID and replaced or removed by
     * close().
     */
    private static final Map<UUID, Session> OPEN = new HashMap<>();

    private CharismaStock() {
    }

    public static void onOpen(ServerPlayer player, MerchantMenu menu) {
        // Closing first saves the previous session's uses and clears the client's deal before a
        // new one may be set.
        close(player, true);
        AbstractVillager merchant = merchantFor(menu, player);
        if (merchant == null) {
            syncDeal(player, null);
            return;
        }

        // Runs before the config checks, so leftover rows are removed even when the feature is
        // off; the offers packet is resent only if rows were actually removed.
        if (stripLeftovers(merchant)) {
            syncOffers(player, menu);
        }

        if (!ValdeLorConfig.CHA_STOCK.get() || !ValdeLorConfig.PROGRESSION_ENABLED.get()) {
            syncDeal(player, null);
            return;
        }

        List<CharismaStockCatalog.Entry> eligible = CharismaStockCatalog.matching(
                professionId(merchant),
                ValdeLor.getScore(player, StatType.CHARISMA),
                ValdeLorConfig.CHA_STOCK_MIN_SCORE.get());
        // XOR of the two UUID halves gives each merchant a fixed seed, so the same merchant picks
        // the same entry every time it is opened.
        var seed = merchant.getUUID().getMostSignificantBits() ^ merchant.getUUID().getLeastSignificantBits();
        // The count passed is at most 1, so this holds one entry or none.
        List<CharismaStockCatalog.Entry> extras = CharismaStockCatalog.pick(eligible, Math.min(1, ValdeLorConfig.CHA_STOCK_MAX_OFFERS.get()), seed);
        if (extras.isEmpty()) {
            syncDeal(player, null);
            return;
        }

        CharismaStockCatalog.Entry extra = extras.getFirst();
        // Starts from this player's saved uses for the entry, so a sold-out deal stays sold out
        // for this player only.
        MerchantOffer offer = create(merchant, extra.offer(), readUses(merchant, player, extra.id()));
        if (offer == null) {
            syncDeal(player, null);
            return;
        }

        // Negative modifiers are floored to 0, so low charisma never raises the price.
        int cha = Math.max(0, ValdeLor.getModifier(player, StatType.CHARISMA));
        if (cha > 0) {
            // A negative special price lowers the first cost; with no demand, a modifier of +3
            // turns a 10-emerald cost into 7.
            offer.addToSpecialPriceDiff(-cha);
        }

        OPEN.put(player.getUUID(), new Session(merchant, extra.id(), offer));
        syncDeal(player, offer);
    }

    public static void onClose(ServerPlayer player) {
        close(player, true);
    }

    public static void tryBuy(ServerPlayer player) {
        Session session = OPEN.get(player.getUUID());
        // Does nothing unless a session exists and the player still has a merchant menu open.
        if (session == null || !(player.containerMenu instanceof MerchantMenu)) return;

        MerchantOffer offer = session.offer();
        if (offer.isOutOfStock()) {
            player.displayClientMessage(Component.translatable("message.dnd_stats_core.cha_deal_sold"), true);
            return;
        }

        ItemStack costA = offer.getCostA();
        ItemStack costB = offer.getCostB();
        if (!has(player, costA) || !has(player, costB)) {
            // When costA is affordable the shortfall must be costB; otherwise costA is reported.
            ItemStack missing = has(player, costA) ? costB : costA;
            player.displayClientMessage(
                    Component.translatable("message.dnd_stats_core.cha_deal_need", missing.getHoverName()),
                    true);
            return;
        }

        take(player, costA);
        take(player, costB);
        ItemStack result = offer.assemble();
        // Items that do not fit in the inventory are dropped at the player instead of being lost.
        if (!player.addItem(result)) {
            player.drop(result, false);
        }

        offer.increaseUses();
        // Saved at once, not just on close, so the count survives an abrupt disconnect.
        writeUses(session.merchant(), player, session.id(), offer.getUses());
        // Only full villagers gain trade XP; wandering traders have none.
        if (session.merchant() instanceof Villager villager && offer.shouldRewardExp()) {
            villager.setVillagerXp(villager.getVillagerXp() + offer.getXp());
        }

        session.merchant().playSound(SoundEvents.VILLAGER_TRADE, 1.0F, session.merchant().getVoicePitch());
        player.level().playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.2F, 1.0F);

        // Pushes the shrunken inventory stacks to the client, then resends the deal with its new
        // use count.
        player.containerMenu.broadcastChanges();
        syncDeal(player, offer);
    }

    /**
     * Drops every session without writing use counts.
     */
    public static void clearAll() {
        OPEN.clear();
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // No sync on logout, since the player is disconnecting; uses are still saved.
            close(player, false);
        }
    }

    private static void close(ServerPlayer player, boolean sync) {
        Session session = OPEN.remove(player.getUUID());
        if (session != null) {
            writeUses(session.merchant(), player, session.id(), session.offer().getUses());
        }
        if (sync) {
            syncDeal(player, null);
        }
    }

    private static AbstractVillager merchantFor(MerchantMenu menu, ServerPlayer player) {
        try {
            // Reads the menu's private trader field; if the field cannot be read or holds no
            // villager, the code falls back to a search of nearby entities.
            Field field = MerchantMenu.class.getDeclaredField("trader");
            field.setAccessible(true);
            if (field.get(menu) instanceof AbstractVillager merchant) return merchant;
        } catch (ReflectiveOperationException ignored) {
        }

        // Fallback: any villager within 10 blocks of the player's box whose current trading player
        // is this player.
        AABB box = player.getBoundingBox().inflate(10.0D);
        for (AbstractVillager villager : player.serverLevel().getEntitiesOfClass(AbstractVillager.class, box)) {
            if (villager.getTradingPlayer() == player) return villager;
        }
        return null;
    }

    private static String professionId(AbstractVillager merchant) {
        // Wandering traders have no profession, so they get a fixed id; other merchant types and
        // unregistered professions give an empty string.
        if (merchant instanceof WanderingTrader) return "minecraft:wandering_trader";
        if (merchant instanceof Villager villager) {
            ResourceLocation id = BuiltInRegistries.VILLAGER_PROFESSION.getKey(villager.getVillagerData().getProfession());
            return id == null ? "" : id.toString();
        }
        return "";
    }

    private static boolean stripLeftovers(AbstractVillager merchant) {
        CompoundTag root = merchant.getPersistentData().getCompound(ROOT);
        int leftover = root.getInt(OPEN_COUNT);
        // Zero or a missing tag (getInt gives 0) means nothing to strip.
        if (leftover <= 0) return false;

        MerchantOffers offers = merchant.getOffers();
        if (root.getBoolean(OPEN_FRONT)) stripFirst(offers, leftover);
        else stripLast(offers, leftover);

        // Resets the count so the same rows are not stripped again on the next open.
        writeOpenCount(merchant, 0);
        return true;
    }

    static void stripFirst(MerchantOffers offers, int count) {
        // Clamped to the list size, so a count of 3 against 2 offers removes both rows without
        // throwing.
        int remove = Math.min(count, offers.size());
        for (int i = 0; i < remove; i++) offers.remove(0);
    }

    static void stripLast(MerchantOffers offers, int count) {
        int remove = Math.min(count, offers.size());
        for (int i = 0; i < remove; i++) offers.remove(offers.size() - 1);
    }

    private static MerchantOffer create(AbstractVillager merchant, CharismaStockOffer extra, int uses) {
        Item buy = item(extra.buy());
        Item sell = item(extra.sell());
        // An unresolvable buy or sell item rejects the whole deal.
        if (buy == Items.AIR || sell == Items.AIR) return null;

        ItemCost costA = new ItemCost(buy, extra.buyCount());
        // The optional second cost is simply dropped when its item does not resolve, unlike the
        // first cost.
        Optional<ItemCost> costB = extra.buyB()
                .map(id -> new ItemCost(item(id), extra.buyBCount()))
                .filter(cost -> cost.item().value() != Items.AIR);
        ItemStack result = new ItemStack(sell, extra.sellCount());
        // A stored enchantment that cannot be applied rejects the deal rather than selling a plain
        // item.
        if (extra.storedEnchantment().isPresent() && !applyStoredEnchantment(merchant, result, extra.storedEnchantment().get(), extra.storedLevel())) {
            return null;
        }

        // Saved uses are clamped to maxUses; 9 saved against a limit of 5 gives 5, an out-of-stock
        // offer.
        return new MerchantOffer(costA, costB, result, Math.min(uses, extra.maxUses()), extra.maxUses(), extra.xp(), 0.05F);
    }

    private static boolean applyStoredEnchantment(AbstractVillager merchant, ItemStack book, String enchantmentId, int level) {
        ResourceLocation id = ResourceLocation.tryParse(enchantmentId);
        // An unparsable id or one missing from the enchantment registry yields false.
        if (id == null) return false;

        return merchant.level().registryAccess()
                .lookup(Registries.ENCHANTMENT)
                .flatMap(registry -> registry.get(ResourceKey.create(Registries.ENCHANTMENT, id)))
                .map(holder -> {
                    ItemEnchantments.Mutable stored = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                    stored.set(holder, level);
                    book.set(DataComponents.STORED_ENCHANTMENTS, stored.toImmutable());
                    return true;
                })
                .orElse(false);
    }

    private static Item item(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        // Unparsable ids map to AIR so create() rejects them.
        if (location == null) return Items.AIR;
        Item item = BuiltInRegistries.ITEM.get(location);
        return item == null ? Items.AIR : item;
    }

    private static void syncOffers(ServerPlayer player, MerchantMenu menu) {
        // Resends the menu's current offer list so the client drops rows removed from the
        // merchant.
        player.connection.send(new ClientboundMerchantOffersPacket(
                menu.containerId,
                menu.getOffers(),
                menu.getTraderLevel(),
                menu.getTraderXp(),
                menu.showProgressBar(),
                menu.canRestock()));
    }

    private static void syncDeal(ServerPlayer player, MerchantOffer offer) {
        PacketDistributor.sendToPlayer(player, SyncCharismaDealPayload.of(offer));
    }

    private static boolean has(ServerPlayer player, ItemStack cost) {
        // An empty cost, such as an absent second cost, is always affordable.
        return cost.isEmpty() || count(player, cost.getItem()) >= cost.getCount();
    }

    /**
     * Sums the item across every inventory slot, regardless of components.
     */
    private static int count(ServerPlayer player, Item item) {
        int total = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) total += stack.getCount();
        }
        return total;
    }

    private static void take(ServerPlayer player, ItemStack cost) {
        if (cost.isEmpty()) return;
        int remaining = cost.getCount();
        // Takes from slots in index order until the cost is met; 10 emeralds from stacks of 6 and
        // 7 takes 6 then 4. Callers check has() first.
        for (int i = 0; i < player.getInventory().getContainerSize() && remaining > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.is(cost.getItem())) continue;
            int n = Math.min(remaining, stack.getCount());
            stack.shrink(n);
            remaining -= n;
        }
    }

    private static int readUses(AbstractVillager merchant, ServerPlayer player, String offerId) {
        // Missing tags at any level read as empty, so an unseen player or entry gives 0 uses.
        return playerUses(merchant, player.getUUID().toString()).getInt(offerId);
    }

    private static void writeUses(AbstractVillager merchant, ServerPlayer player, String offerId, int uses) {
        CompoundTag data = merchant.getPersistentData();
        CompoundTag root = data.getCompound(ROOT);
        CompoundTag allUses = root.getCompound(USES);
        // getCompound returns a new detached tag when the key is absent, so each level is put back
        // to attach newly created tags.
        CompoundTag playerUses = allUses.getCompound(player.getUUID().toString());
        playerUses.putInt(offerId, uses);
        allUses.put(player.getUUID().toString(), playerUses);
        root.put(USES, allUses);
        data.put(ROOT, root);
    }

    private static CompoundTag playerUses(AbstractVillager merchant, String playerId) {
        return merchant.getPersistentData().getCompound(ROOT).getCompound(USES).getCompound(playerId);
    }

    private static void writeOpenCount(AbstractVillager merchant, int count) {
        CompoundTag data = merchant.getPersistentData();
        CompoundTag root = data.getCompound(ROOT);
        // A count of 0 or less removes both markers rather than storing zero.
        if (count <= 0) {
            root.remove(OPEN_COUNT);
            root.remove(OPEN_FRONT);
        } else {
            root.putInt(OPEN_COUNT, count);
            root.putBoolean(OPEN_FRONT, true);
        }
        data.put(ROOT, root);
    }

    /**
     * Holds the merchant, catalog entry id and live offer that tryBuy and close() act on.
     */
    private record Session(AbstractVillager merchant, String id, MerchantOffer offer) {
    }
}
