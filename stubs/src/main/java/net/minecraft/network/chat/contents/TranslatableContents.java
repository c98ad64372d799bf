// Stand-in for net.minecraft.network.chat.contents.TranslatableContents: only what this project calls.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() {
        return key;
    }

    public Object[] m_237523_() {
        return args;
    }
}
