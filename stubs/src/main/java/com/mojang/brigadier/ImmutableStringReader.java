// Stand-in for com.mojang.brigadier.ImmutableStringReader: only what this project calls.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    String getRemaining();

    boolean canRead();

    char peek();
}
