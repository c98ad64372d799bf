// Stand-in for FTB dev.ftb.mods.ftblibrary.icon.Icon: only what this project calls.
package dev.ftb.mods.ftblibrary.icon;

public abstract class Icon {
    private static final Icon EMPTY = new Icon() {};

    public static Icon empty() {
        return EMPTY;
    }

    public void draw(net.minecraft.client.gui.GuiGraphics graphics, int x, int y, int w, int h) {
    }
}
