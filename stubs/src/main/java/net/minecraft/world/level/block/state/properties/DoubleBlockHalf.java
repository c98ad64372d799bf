// Stand-in for net.minecraft.world.level.block.state.properties.DoubleBlockHalf: only what this project calls.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER;
}
