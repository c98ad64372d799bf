// Stand-in for net.minecraft.network.chat.Component: only what this project calls.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    default MutableComponent m_6881_() {
        return new MutableComponent(getString(), null, new Object[0]);
    }

    String getString();

    Style m_7383_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_() {
        return Component.m_237113_("");
    }
}
