// Stand-in for net.minecraft.util.FormattedCharSink: only what this project calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean m_6411_(int position, Style style, int codePoint);
}