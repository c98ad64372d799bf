// Stand-in for net.minecraft.world.level.block.state.properties.SlabType: only what this project calls.
package net.minecraft.world.level.block.state.properties;

public enum SlabType implements net.minecraft.util.StringRepresentable {
    TOP, BOTTOM, DOUBLE;

    @Override
    public String m_7912_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
