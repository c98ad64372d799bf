// Stand-in for net.minecraft.world.level.material.FluidState: only what this project calls.
package net.minecraft.world.level.material;
import net.minecraft.tags.TagKey;

public class FluidState {
    /** isSource */
    public boolean m_76170_() {
        return !m_76178_() && !(type instanceof FlowingFluid flowing && !flowing.source);
    }


    private final Fluid type;
    public FluidState(Fluid type) {
        this.type = type;
    }
    /** getType */
    public Fluid m_76152_() {
        return type;
    }
    /** isEmpty */
    public boolean m_76178_() {
        return type == Fluids.f_76191_;
    }
    /** is(TagKey): water and lava carry their own tags. */
    public boolean m_205070_(TagKey<Fluid> tag) {
        return (type == Fluids.f_76193_ && tag.equals(net.minecraft.tags.FluidTags.f_13131_))
                || (type == Fluids.f_76195_ && tag.equals(net.minecraft.tags.FluidTags.f_13132_));
    }
    /** is(TagKey), plain name */
    public boolean is(TagKey<Fluid> tag) {
        return m_205070_(tag);
    }
}
