// Stand-in for net.minecraft.network.chat.Component: only what this project calls.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    /** literal, plain name */
    static MutableComponent literal(String text) {
        return m_237113_(text);
    }
    /** translatableWithFallback */
    static MutableComponent m_264568_(String key, String fallback) {
        // The fallback is dropped, while Minecraft shows it when the key has no translation.
        return m_237115_(key);
    }
    /** getVisualOrderText */
    default net.minecraft.util.FormattedCharSequence m_7532_() {
        String text = getString();
        return sink -> {
            for (int i = 0; i < text.length(); i++) {
                if (!sink.m_6411_(i, m_7383_(), text.charAt(i))) return false;
            }
            return true;
        };
    }
    class Serializer {
        /** fromJson: null in this stand-in (no JSON text parsing) */
        public static MutableComponent m_130701_(String json) {
            return null;
        }
    }
    /** getSiblings */
    default java.util.List<Component> m_7360_() {
        return java.util.List.of();
    }
    default ComponentContents m_214077_() {
        return new ComponentContents() {};
    }

    default MutableComponent m_6881_() {
        // Gives a plain literal without style or siblings, while Minecraft's copy keeps both.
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

    /** translatable(key, args), plain name */
    static MutableComponent translatable(String key, Object... args) {
        return m_237110_(key, args);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_() {
        return Component.m_237113_("");
    }
}
