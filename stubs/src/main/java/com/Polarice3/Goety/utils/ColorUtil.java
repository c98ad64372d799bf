// Stand-in for Goety's ColorUtil: only what this project calls.
package com.Polarice3.Goety.utils;

public class ColorUtil {
    private final int color;

    public ColorUtil(int color) { this.color = color; }
}
