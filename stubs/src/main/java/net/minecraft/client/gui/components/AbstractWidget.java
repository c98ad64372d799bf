// Stand-in for net.minecraft.client.gui.components.AbstractWidget: only what this project calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    /** setPosition */
    public void m_264152_(int x, int y) {
        this.x = x;
        m_253211_(y);
    }
    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {
    }
    /** isHovered */
    protected boolean f_93622_;
    /** isHovered */
    public boolean m_274382_() {
        return f_93622_;
    }
    protected int f_93618_;
    protected int f_93619_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private boolean hovered;
    private int x;
    private int y;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) {
            // Only the private hovered field is set here; f_93622_, which m_274382_ reads, stays
            // false, whereas Minecraft updates it on each render.
            hovered = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
            m_87963_(graphics, mouseX, mouseY, partialTick);
        }
    }

    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    protected void m_168797_(NarrationElementOutput output) {
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public void m_252865_(int x) {
        this.x = x;
    }

    public void m_253211_(int y) {
        this.y = y;
    }

    public int m_5711_() {
        return f_93618_;
    }

    public int m_93694_() {
        return f_93619_;
    }

    public void m_93674_(int width) {
        this.f_93618_ = width;
    }

    public boolean m_198029_() {
        return hovered || focused;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public Component m_6035_() {
        return message;
    }

    /**
     * Only stored here; Minecraft shows it on hover.
     */
    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }
}
