// Stand-in for net.minecraft.world.level.material.FluidState: only what this project calls.
package net.minecraft.world.level.material;
import net.minecraft.tags.TagKey;

/**
 * getValue reads every boolean property as false and any other as null, where Minecraft returns
 * the state's own value and throws for a property the state lacks.
 */
public class FluidState {
    /** is(Fluid) */
    public boolean m_192917_(Fluid fluid) {
        return m_76152_() == fluid;
    }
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
    /** createLegacyBlock */
    public net.minecraft.world.level.block.state.BlockState m_76188_() {
        boolean water = type == Fluids.f_76193_ || type == Fluids.f_76192_;
        return (water ? net.minecraft.world.level.block.Blocks.f_49990_ : net.minecraft.world.level.block.Blocks.f_50016_).m_49966_();
    }

    /** getValue(property); a boolean property reads false, any other null */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(net.minecraft.world.level.block.state.properties.Property<T> property) {
        return property instanceof net.minecraft.world.level.block.state.properties.BooleanProperty ? (T) Boolean.FALSE : null;
    }
}
