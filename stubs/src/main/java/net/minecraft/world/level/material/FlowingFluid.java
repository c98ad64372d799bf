// Stand-in for net.minecraft.world.level.material.FlowingFluid: only what this project calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

/** A source fluid (water, lava) or its flowing form. */
public class FlowingFluid extends Fluid {
    final boolean source;

    public FlowingFluid(boolean source) {
        this.source = source;
    }

    public FluidState m_76068_(boolean falling) {
        return m_76145_();
    }

    public int m_6718_(LevelReader level) {
        return 5;
    }
    /** FALLING */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty f_75947_ =
            net.minecraft.world.level.block.state.properties.BooleanProperty.m_61465_("falling");

    /** getFlowing(level, falling) */
    public FluidState m_75953_(int level, boolean falling) {
        // Ignores level and falling; Minecraft sets both.
        return new FluidState(this);
    }
}
