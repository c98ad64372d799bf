// Stand-in for net.minecraft.client.gui.components.MultiLineEditBox: only what this project calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    private String value = "";
    private Consumer<String> listener = text -> { };

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message);
    }

    /**
     * Stores text with no length limit before calling the listener, unlike Minecraft.
     */
    public void m_240159_(String text) {
        value = text;
        listener.accept(value);
    }


    public void m_239273_(Consumer<String> listener) {
        this.listener = listener;
    }
}
