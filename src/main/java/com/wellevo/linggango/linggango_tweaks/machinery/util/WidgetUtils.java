package com.wellevo.linggango.linggango_tweaks.machinery.util;

/**
 * Hit tests shared by the machinery screens.
 */
public final class WidgetUtils {
	private WidgetUtils() {}
	
	/**
	 * Whether the pointer lies in the box at x,y of the given size; the left and top edges are
	 * inside, the right and bottom edges (x + width, y + height) are not.
	 */
	public static boolean isPointerWithinSized(int mouseX, int mouseY, int x, int y, int width, int height) {
		// E.g. with x 10 and width 4, pointer x 10 to 13 is inside and 14 is not.
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}
}
