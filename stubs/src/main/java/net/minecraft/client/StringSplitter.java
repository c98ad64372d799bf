// Stand-in for net.minecraft.client.StringSplitter: only what this project calls.
package net.minecraft.client;

import net.minecraft.network.chat.Style;

/**
 * Keeps a width provider but splits nothing.
 */
public class StringSplitter {
    private final WidthProvider widthProvider;

    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    @FunctionalInterface
    public interface WidthProvider {
        float m_92515_(int codePoint, Style style);
    }
}
