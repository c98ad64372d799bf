// Stand-in for net.minecraft.client.renderer.culling.Frustum: only what this project calls.
package net.minecraft.client.renderer.culling;

public class Frustum {
    /** isVisible */
    public boolean m_113029_(net.minecraft.world.phys.AABB box) {
        // Everything counts visible.
        return true;
    }
}
