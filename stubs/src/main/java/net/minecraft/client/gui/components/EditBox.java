// Stand-in for net.minecraft.client.gui.components.EditBox: only what this project calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Consumer<String> responder;
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94144_(String text) {
        // Truncates and notifies the responder, with no filter check or cursor move as in
        // Minecraft.
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }


    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_257771_(Component hint) {
    }

    public void m_94202_(int color) {
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
    }

    public void m_94198_() {
    }

    public void m_94120_() {
    }
}
