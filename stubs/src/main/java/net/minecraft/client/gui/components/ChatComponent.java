// Stand-in for net.minecraft.client.gui.components.ChatComponent: only what this project calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Adding a message does nothing here, unlike the real chat, which shows it.
 */
public class ChatComponent {
    /** addMessage */
    public void m_93785_(Component message) {
    }
}
