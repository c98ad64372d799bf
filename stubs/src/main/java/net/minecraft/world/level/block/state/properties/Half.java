// Stand-in for net.minecraft.world.level.block.state.properties.Half: only what this project calls.
package net.minecraft.world.level.block.state.properties;

public enum Half implements net.minecraft.util.StringRepresentable {
    TOP, BOTTOM;

    @Override
    public String m_7912_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
