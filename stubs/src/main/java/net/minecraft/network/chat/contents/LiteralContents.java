// Stand-in for net.minecraft.network.chat.contents.LiteralContents: only what this project calls.
package net.minecraft.network.chat.contents;

public record LiteralContents(String f_237368_) implements net.minecraft.network.chat.ComponentContents {
    @Override
    public <T> java.util.Optional<T> m_213874_(net.minecraft.network.chat.FormattedText.ContentConsumer<T> consumer) {
        return consumer.m_130809_(f_237368_);
    }
}
