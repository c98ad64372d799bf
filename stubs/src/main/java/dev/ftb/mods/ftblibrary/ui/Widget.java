// Stand-in for FTB dev.ftb.mods.ftblibrary.ui.Widget: only what this project calls.
package dev.ftb.mods.ftblibrary.ui;

public class Widget {
    public int posX;
    public int posY;
    public int width;
    public int height;

    public int getX() {
        // Ignores any parent offset, unlike FTB Library's getX.
        return posX;
    }

    public int getY() {
        return posY;
    }
}
