// Stand-in for net.minecraft.client.GameNarrator: only what this project calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GameNarrator {
    /** What was said, oldest first. */
    public final List<Component> said = new ArrayList<>();

    /** sayNow */
    public void m_168785_(Component message) {
        said.add(message);
    }
}
