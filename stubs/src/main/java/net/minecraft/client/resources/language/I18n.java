// Stand-in for net.minecraft.client.resources.language.I18n: only what this project calls. No language is
// loaded, so keys are unknown and come back as written.
package net.minecraft.client.resources.language;

public class I18n {
    public static String m_118938_(String key, Object... args) {
        return key;
    }

    public static boolean m_118936_(String key) {
        return false;
    }
}
