// Stand-in for net.minecraft.client.gui.screens.Screen: only what this project calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Screen extends AbstractContainerEventHandler implements Renderable {
    /** removed: the screen is closed or replaced */
    public void m_7861_() {
    }
    /** init(minecraft, width, height): sets the screen up at that size and builds its widgets. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        // Always clears and rebuilds the widgets, whereas Minecraft runs init only the first time
        // and repositions the widgets after that.
        m_232761_();
    }
    public Component m_96636_() {
        return f_96539_;
    }
    public Minecraft getMinecraft() {
        return f_96541_;
    }
    /** setTooltipForNextRenderPass(Component) */
    public void m_257404_(Component tooltip) {
    }
    /** getTooltipFromItem */
    public static java.util.List<net.minecraft.network.chat.Component> m_280152_(net.minecraft.client.Minecraft minecraft, net.minecraft.world.item.ItemStack stack) {
        // The tooltip is just the item's name here, without the further lines Minecraft adds.
        return new java.util.ArrayList<>(java.util.List.of(stack.m_41786_()));
    }
    public boolean m_7043_() {
        return true;
    }

    public boolean m_6913_() {
        return true;
    }

    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public static boolean m_96638_() {
        return false;
    }

    protected void m_7856_() {
    }

    public void m_86600_() {
    }

    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics graphics) {
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        return m_7787_(widget);
    }

    protected <T extends GuiEventListener> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    protected void m_232761_() {
        children.clear();
        renderables.clear();
        m_7856_();
    }

    protected void m_264313_(GuiEventListener listener) {
    }

    public void m_257959_(List<FormattedCharSequence> tooltip) {
    }
    /** hasControlDown */
    public static boolean m_96637_() {
        // Always false here; Minecraft checks whether a Control key is held.
        return false;
    }
}
