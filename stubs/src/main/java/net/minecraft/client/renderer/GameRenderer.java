// Stand-in for net.minecraft.client.renderer.GameRenderer: only what this project calls.
package net.minecraft.client.renderer;

public class GameRenderer {
    public static ShaderInstance m_172817_() {
        return null;
    }
}
