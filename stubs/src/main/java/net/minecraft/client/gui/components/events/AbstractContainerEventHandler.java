// Stand-in for net.minecraft.client.gui.components.events.AbstractContainerEventHandler: only what this project calls.
package net.minecraft.client.gui.components.events;

public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    @Override
    public GuiEventListener m_7222_() {
        // This is always null, while the real handler returns its focused child.
        return null;
    }
}
