// Stand-in for Minecraft's SharedSuggestionProvider (the host).
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** Suggests each name that starts with what has been typed so far. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> names, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String name : names) {
            if (name.toLowerCase(Locale.ROOT).startsWith(typed)) {
                builder.suggest(name);
            }
        }
        return builder.buildFuture();
    }
}
