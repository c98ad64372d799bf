// Stand-in for com.mojang.brigadier.suggestion.Suggestion: only what this project calls.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
