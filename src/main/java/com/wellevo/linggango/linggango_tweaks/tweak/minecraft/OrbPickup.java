/*
 * Tracks nesting of enter and exit calls; active stays true while enters outnumber exits.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

public final class OrbPickup {

    private static int depth;

    private OrbPickup() {}

    public static void enter() { depth++; }
    public static void exit() { depth--; }
    public static boolean active() { return depth > 0; }
}
