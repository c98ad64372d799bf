package com.wellevo.linggango.linggango_tweaks.machinery.client.gui.util;

/**
 * A rectangle on screen: its top-left corner and its size, in GUI pixels.
 */
public record GuiPos(int x, int y, int width, int height) {
	/** Whether the point lies inside; the right and bottom edges are outside. */
	public boolean contains(int px, int py) {
		// With x 10 and width 5, px 10 to 14 are inside and 15 is outside.
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
