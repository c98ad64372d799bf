// Stand-in for net.minecraft.world.level.block.state.properties.Half: only what this project calls.
package net.minecraft.world.level.block.state.properties;

public enum Half {
    TOP, BOTTOM;
}
