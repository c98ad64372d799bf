// Stand-in for net.minecraft.client.gui.components.AbstractSelectionList: only what this project calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractContainerEventHandler
        implements Renderable, NarratableEntry {
    protected int f_93388_;
    private boolean renderBackground = true;
    private boolean renderTopAndBottom = true;
    /** setRenderBackground */
    public void m_93488_(boolean renderBackground) {
        this.renderBackground = renderBackground;
    }
    /** setRenderTopAndBottom */
    public void m_93496_(boolean renderTopAndBottom) {
        this.renderTopAndBottom = renderTopAndBottom;
    }
    /**
     * Left, top and bottom are always 0 here, whereas Minecraft returns the list's real bounds.
     */
    public int getLeft() {
        return 0;
    }
    public int getWidth() {
        return f_93388_;
    }
    public int getTop() {
        return 0;
    }
    public int getBottom() {
        return 0;
    }
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;

    /**
     * Only the width is kept; height, top, bottom and item height are ignored.
     */
    public AbstractSelectionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
        this.f_93388_ = width;
    }

    @Override
    public List<E> m_6702_() {
        return children;
    }

    protected int m_7085_(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    protected void m_93516_() {
        children.clear();
    }

    /**
     * Stored as given, with no clamp to the scroll range as Minecraft applies.
     */
    public void m_93410_(double scroll) {
        this.scrollAmount = scroll;
    }

    public double m_93517_() {
        return scrollAmount;
    }

    public int m_5759_() {
        return 220;
    }

    protected int m_5756_() {
        return f_93388_ / 2 + 124;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);
    }
}
