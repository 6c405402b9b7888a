/*
 * Holds one file's offers and the minimum charisma score they share, which defaults to 14. bind
 * stamps the profession into each offer and merges this minimum into it.
 */
package com.valdelor.core.stats;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record CharismaStockTable(int minScore, List<CharismaStockOffer> offers) {
    public static final Codec<CharismaStockTable> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("min_score", 14).forGetter(CharismaStockTable::minScore),
            CharismaStockOffer.LINE_CODEC.listOf().fieldOf("offers").forGetter(CharismaStockTable::offers)
    ).apply(instance, CharismaStockTable::new));

    public CharismaStockTable {
        // The floor of 1 means every bound offer ends up with a minimum score of at least 1.
        minScore = Math.clamp(minScore, 1, 30);
        // The list is stored as an immutable copy.
        offers = List.copyOf(offers);
    }

    public List<CharismaStockOffer> bind(String profession) {
        return offers.stream().map(offer -> offer.bind(profession, minScore)).toList();
    }
}
