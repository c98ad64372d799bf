// Stand-in for net.minecraft.network.chat.FormattedText: only what this project calls.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    static FormattedText m_130775_(String text) {
        return () -> text;
    }
}
