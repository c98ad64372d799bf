package com.wellevo.linggango.linggango_tweaks.inventory;

/**
 * A container menu whose inventory rows can be scrolled.
 */
public interface ScrollMenu {

    /** The scroll window's parameters. */
    int[] lt$window();

    /** Current window row offset. */
    int lt$row();

    /** Scrolls the window; returns whether it moved. */
    boolean lt$scroll(int dir);
}
