// Stand-in for com.mojang.brigadier.suggestion.Suggestions: only what this project calls.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> suggestions;

    public Suggestions(List<Suggestion> suggestions) {
        this.suggestions = List.copyOf(suggestions);
    }

    public boolean isEmpty() {
        return suggestions.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    /** All suggestions of the given sets, each text once, sorted. */
    public static Suggestions merge(Collection<Suggestions> inputs) {
        List<Suggestion> all = new ArrayList<>();
        for (Suggestions s : inputs) {
            for (Suggestion suggestion : s.suggestions) {
                // Drops duplicates by text alone and keeps the first one; brigadier's merge
                // compares whole suggestions and widens them all to one common range.
                if (all.stream().noneMatch(o -> o.getText().equals(suggestion.getText()))) all.add(suggestion);
            }
        }
        all.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
        return new Suggestions(all);
    }

    @Override
    public String toString() {
        return "Suggestions" + suggestions;
    }
}
