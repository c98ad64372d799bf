// Stand-in for net.minecraft.network.chat.ComponentContents: only what this project calls.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** visit */
    default <T> java.util.Optional<T> m_213874_(net.minecraft.network.chat.FormattedText.ContentConsumer<T> consumer) {
        return java.util.Optional.empty();
    }
}
