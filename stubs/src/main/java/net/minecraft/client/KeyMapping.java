// Stand-in for net.minecraft.client.KeyMapping: only what this project calls.
package net.minecraft.client;

public class KeyMapping {
    private boolean down;

    public KeyMapping() {
    }

    public boolean m_90857_() {
        return down;
    }
}
