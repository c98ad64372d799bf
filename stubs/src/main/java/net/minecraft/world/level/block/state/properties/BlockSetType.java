// Stand-in for net.minecraft.world.level.block.state.properties.BlockSetType: only what this project calls.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String f_271253_, boolean f_278463_) {
}
