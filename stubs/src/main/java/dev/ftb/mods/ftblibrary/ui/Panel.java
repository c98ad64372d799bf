// Stand-in for FTB dev.ftb.mods.ftblibrary.ui.Panel: only what this project calls.
package dev.ftb.mods.ftblibrary.ui;

public class Panel extends Widget {
    public void drawWidget(net.minecraft.client.gui.GuiGraphics graphics, Theme theme, Widget widget, int x, int y, int w, int h) {
    }
}
