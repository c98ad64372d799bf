// Stand-in for net.minecraft.commands.SharedSuggestionProvider: only what this project calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    /** suggest: each string that starts with what has been typed (ignoring case). */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> strings, SuggestionsBuilder builder) {
        String remaining = builder.getRemainingLowerCase();
        for (String s : strings) {
            // Prefix match only; Minecraft also matches after an underscore.
            if (s.toLowerCase(Locale.ROOT).startsWith(remaining)) builder.suggest(s);
        }
        return builder.buildFuture();
    }
}
