// Stand-in for Create's BlazeBurnerBlock: only what this project calls.
package com.simibubi.create.content.processing.burner;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BlazeBurnerBlock extends Block {
    public static final EnumProperty<HeatLevel> HEAT_LEVEL = EnumProperty.m_61587_("blaze", HeatLevel.class);

    /**
     * Unlike Create's, this block never adds HEAT_LEVEL to its block states.
     */
    public BlazeBurnerBlock(Block.Properties properties) {
        super(properties);
    }

    public enum HeatLevel implements StringRepresentable {
        NONE, SMOULDERING, FADING, KINDLED, SEETHING;

        @Override
        public String m_7912_() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
