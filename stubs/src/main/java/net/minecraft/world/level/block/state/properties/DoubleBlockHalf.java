// Stand-in for net.minecraft.world.level.block.state.properties.DoubleBlockHalf: only what this project calls.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf implements net.minecraft.util.StringRepresentable {
    UPPER, LOWER;

    @Override
    public String m_7912_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
