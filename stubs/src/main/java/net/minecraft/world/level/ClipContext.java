// Stand-in for net.minecraft.world.level.ClipContext: only what this project calls.
package net.minecraft.world.level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.Entity;

public class ClipContext {

    private final Vec3 from;
    private final Vec3 to;
    private final ClipContext.Block block;
    private final ClipContext.Fluid fluid;
    /**
     * The entity is not kept here; Minecraft builds a collision context from it.
     */
    public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }
    /** getTo */
    public Vec3 m_45693_() {
        return to;
    }
    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING
    }
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER
    }
}
