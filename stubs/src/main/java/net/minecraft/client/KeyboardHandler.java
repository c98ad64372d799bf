// Stand-in for net.minecraft.client.KeyboardHandler: only what this project calls.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    /** setClipboard */
    public void m_90911_(String text) {
        // Only kept in a field here; the game writes the system clipboard.
        this.clipboard = text;
    }

}
