// Stand-in for net.minecraft.world.level.Explosion: only what this project calls.
package net.minecraft.world.level;

public class Explosion {
    /** getExploder, plain name */
    public net.minecraft.world.entity.Entity getExploder() {
        // Always null; no source entity here.
        return null;
    }
    /** getPosition, plain name */
    public net.minecraft.world.phys.Vec3 getPosition() {
        return net.minecraft.world.phys.Vec3.f_82478_;
    }
    /** getIndirectSourceEntity */
    public net.minecraft.world.entity.LivingEntity m_252906_() {
        return null;
    }
}
