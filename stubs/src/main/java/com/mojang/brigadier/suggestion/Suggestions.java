// Stand-in for Mojang's Brigadier (the host's command library): a small working replacement written from this mod's calls.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/** A set of suggestions over one range, sorted alphabetically (case-insensitive) without duplicate texts. */
public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        List<Suggestion> sorted = new ArrayList<>(suggestions);
        sorted.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(Suggestion::getText));
        Set<String> seen = new HashSet<>();
        sorted.removeIf(s -> !seen.add(s.getText()));
        this.suggestions = List.copyOf(sorted);
    }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    /** Joins several results into one covering all their ranges. */
    public static Suggestions merge(Collection<Suggestions> all) {
        List<Suggestion> list = all.stream().flatMap(s -> s.getList().stream()).toList();
        int start = list.stream().mapToInt(s -> s.getRange().getStart()).min().orElse(0);
        int end = list.stream().mapToInt(s -> s.getRange().getEnd()).max().orElse(0);
        return list.isEmpty() ? EMPTY : new Suggestions(StringRange.between(start, end), list);
    }

    public StringRange getRange() { return range; }
    public List<Suggestion> getList() { return suggestions; }
    public boolean isEmpty() { return suggestions.isEmpty(); }
}
