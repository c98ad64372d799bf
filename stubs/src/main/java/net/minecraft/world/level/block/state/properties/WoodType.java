// Stand-in for net.minecraft.world.level.block.state.properties.WoodType: only what this project calls.
package net.minecraft.world.level.block.state.properties;

public record WoodType(String name) {
}
