// Stand-in for net.minecraft.client.gui.components.ChatComponent: only what this project calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    /** addMessage */
    public void m_93785_(Component message) {
        messages.add(message);
    }

    /** The messages added, oldest first. */
    public List<Component> messages() {
        return messages;
    }
}
