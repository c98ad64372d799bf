// Stand-in for net.minecraft.client.renderer.PanoramaRenderer: only what this project calls.
package net.minecraft.client.renderer;

public class PanoramaRenderer {
    public PanoramaRenderer(CubeMap cubeMap) {
    }

    /** render(deltaT, alpha): nothing is drawn by the stand-in. */
    public void m_110003_(float deltaT, float alpha) {
    }
}
