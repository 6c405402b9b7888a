/*
 * Describes one trade offer unlocked by a charisma score: what is paid, what is received, how many
 * uses, the experience given and an optional enchantment stored on the sold item. LINE_CODEC
 * decodes one JSON offer with an empty profession, and bind later fills in the profession and
 * merges the table's minimum score. Every construction path goes through the compact constructor,
 * which clamps the numbers and drops blank optional ids. matches then selects offers for a
 * profession and score, and entryId derives a key for each offer.
 */
package com.valdelor.core.stats;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

public record CharismaStockOffer(
        String profession, // set from the file's path, not from JSON
        int minScore,
        String buy,
        int buyCount,
        Optional<String> buyB,
        int buyBCount,
        String sell,
        int sellCount,
        int maxUses,
        int xp,
        Optional<String> storedEnchantment,
        int storedLevel) {

    /**
     * Fields left out of the JSON take these defaults; a min_score of 0 means the offer takes its
     * table's minimum when bind runs.
     */
    public static final Codec<CharismaStockOffer> LINE_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("min_score", 0).forGetter(CharismaStockOffer::minScore),
            Codec.STRING.fieldOf("buy").forGetter(CharismaStockOffer::buy),
            Codec.INT.optionalFieldOf("buy_count", 1).forGetter(CharismaStockOffer::buyCount),
            Codec.STRING.optionalFieldOf("buy_b").forGetter(CharismaStockOffer::buyB),
            Codec.INT.optionalFieldOf("buy_b_count", 1).forGetter(CharismaStockOffer::buyBCount),
            Codec.STRING.fieldOf("sell").forGetter(CharismaStockOffer::sell),
            Codec.INT.optionalFieldOf("sell_count", 1).forGetter(CharismaStockOffer::sellCount),
            Codec.INT.optionalFieldOf("max_uses", 1).forGetter(CharismaStockOffer::maxUses),
            Codec.INT.optionalFieldOf("xp", 5).forGetter(CharismaStockOffer::xp),
            Codec.STRING.optionalFieldOf("stored_enchantment").forGetter(CharismaStockOffer::storedEnchantment),
            Codec.INT.optionalFieldOf("stored_level", 1).forGetter(CharismaStockOffer::storedLevel)
    ).apply(instance, CharismaStockOffer::line));

    /**
     * Out-of-range input is clamped rather than rejected, so buy_count 100 becomes 64 and xp -3
     * becomes 0.
     */
    public CharismaStockOffer {
        minScore = Math.clamp(minScore, 0, 30);
        buyCount = Math.clamp(buyCount, 1, 64);
        buyBCount = Math.clamp(buyBCount, 1, 64);
        sellCount = Math.clamp(sellCount, 1, 64);
        maxUses = Math.clamp(maxUses, 1, 64);
        xp = Math.clamp(xp, 0, 100);
        storedLevel = Math.clamp(storedLevel, 1, 5);

        // A blank buy_b or stored_enchantment string is treated the same as an absent one.
        buyB = buyB.filter(id -> !id.isBlank());
        storedEnchantment = storedEnchantment.filter(id -> !id.isBlank());
        profession = profession == null ? "" : profession;
    }

    /**
     * Adapter for LINE_CODEC, which has no profession field, so the profession stays empty until
     * bind supplies it.
     */
    private static CharismaStockOffer line(
            int minScore, String buy, int buyCount, Optional<String> buyB, int buyBCount,
            String sell, int sellCount, int maxUses, int xp, Optional<String> storedEnchantment, int storedLevel) {
        return new CharismaStockOffer("", minScore, buy, buyCount, buyB, buyBCount,
                sell, sellCount, maxUses, xp, storedEnchantment, storedLevel);
    }

    public static CharismaStockOffer of(String profession, String buy, int buyCount,
                                        String sell, int sellCount, int maxUses, int xp) {
        // Offers built in code require a score of 14 and have no second payment or stored
        // enchantment.
        return new CharismaStockOffer(profession, 14, buy, buyCount, Optional.empty(), 1,
                sell, sellCount, maxUses, xp, Optional.empty(), 1);
    }

    public static CharismaStockOffer book(String profession, int buyCount, String enchantment,
                                          int level, int maxUses, int xp) {
        // Sells exactly one enchanted book, paid for in emeralds.
        return new CharismaStockOffer(profession, 14, "minecraft:emerald", buyCount,
                Optional.empty(), 1, "minecraft:enchanted_book", 1,
                maxUses, xp, Optional.of(enchantment), level);
    }

    public CharismaStockOffer bind(String professionId, int tableMinScore) {
        // An offer can raise its table's minimum but not lower it: with a table minimum of 14, an
        // offer value of 0 gives 14, 10 gives 14 and 18 gives 18.
        int score = minScore <= 0 ? tableMinScore : Math.max(tableMinScore, minScore);
        return new CharismaStockOffer(professionId, score, buy, buyCount, buyB, buyBCount,
                sell, sellCount, maxUses, xp, storedEnchantment, storedLevel);
    }

    public boolean matches(String professionId, int score) {
        // The floor of 1 stops an offer whose minScore is still 0 from matching a score of 0.
        return score >= Math.max(1, minScore) && profession.equals(professionId);
    }

    public String entryId() {
        // The stored enchantment, when present, names the entry instead of the sold item, and the
        // namespace before ':' is dropped.
        String key = storedEnchantment.orElse(sell);
        int slash = key.indexOf(':');
        String path = slash >= 0 ? key.substring(slash + 1) : key;
        // A sell of "minecraft:bread" with sellCount 6 gives the path "breadx6", which keeps it
        // apart from a single-bread offer of the same profession.
        if (storedEnchantment.isEmpty() && sellCount != 1) path += "x" + sellCount;
        return profession + "/" + path;
    }
}
