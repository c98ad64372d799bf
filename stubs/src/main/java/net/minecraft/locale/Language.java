// Stand-in for net.minecraft.locale.Language: only what this project calls.
package net.minecraft.locale;

public abstract class Language {
    private static Language instance = new Language() {
        @Override
        public boolean m_6722_(String key) {
            // Every key counts as missing, whereas Minecraft's default instance holds English
            // strings.
            return false;
        }
    };

    /** getInstance */
    public static Language m_128107_() {
        return instance;
    }

    /** has */
    public abstract boolean m_6722_(String key);

    /** getVisualOrder */
    public net.minecraft.util.FormattedCharSequence m_5536_(net.minecraft.network.chat.FormattedText text) {
        return net.minecraft.util.FormattedCharSequence.f_13691_;
    }
}
