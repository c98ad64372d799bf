// Stand-in for net.minecraft.client.model.geom.builders.CubeListBuilder: only what this project calls.
package net.minecraft.client.model.geom.builders;

public class CubeListBuilder {
    private int cubes;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    /** texOffs */
    public CubeListBuilder m_171514_(int u, int v) { return this; }

    /** addBox */
    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) {
        cubes++;
        return this;
    }
}
