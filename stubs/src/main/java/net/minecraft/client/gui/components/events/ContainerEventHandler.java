// Stand-in for net.minecraft.client.gui.components.events.ContainerEventHandler: only what this project calls.
package net.minecraft.client.gui.components.events;

import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> m_6702_();

    GuiEventListener m_7222_();
}
