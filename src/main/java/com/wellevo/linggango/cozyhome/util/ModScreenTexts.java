package com.wellevo.linggango.cozyhome.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Shared pieces of tooltip text.
 */
public class ModScreenTexts {
    /**
     * Start of an indented tooltip entry; callers append the entry's text. A new component each
     * call, since appending changes it.
     */
    public static MutableComponent entry() {
        // The single leading space is the whole indent; the appended text follows on the same
        // line.
        return Component.m_237113_(" ");
    }
}
