// Stand-in for net.minecraft.world.entity.WalkAnimationState: only what this project calls.
package net.minecraft.world.entity;

public class WalkAnimationState {
    public float m_267711_(float partialTick) { return speed; }
    /**
     * Position stays 0 here; Minecraft advances it.
     */
    public float m_267590_(float partialTick) { return 0.0F; }
    private float speed;

    public void m_267771_(float speed) { this.speed = speed; }
}
