// Stand-in for net.minecraft.client.MouseHandler: only what this project calls.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    /** xpos */
    public double m_91589_() {
        // Always 0 here; the game tracks the cursor.
        return xpos;
    }

    /** ypos */
    public double m_91594_() {
        return ypos;
    }
}
