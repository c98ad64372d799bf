// Stand-in for net.minecraft.network.chat.FormattedText: only what this project calls.
package net.minecraft.network.chat;

public interface FormattedText {
    interface ContentConsumer<T> {
        /** accept */
        java.util.Optional<T> m_130809_(String text);
    }
    String getString();

    static FormattedText m_130775_(String text) {
        return () -> text;
    }
}
