// Stand-in for net.minecraft.client.renderer.PanoramaRenderer: only what this project calls.
package net.minecraft.client.renderer;

public class PanoramaRenderer {
    private final CubeMap cubeMap;

    public PanoramaRenderer(CubeMap cubeMap) {
        this.cubeMap = cubeMap;
    }

    /** The cube map drawn. */
    public CubeMap cubeMap() {
        return cubeMap;
    }

    /** render(deltaT, alpha): nothing is drawn by the stand-in. */
    public void m_110003_(float deltaT, float alpha) {
    }
}
