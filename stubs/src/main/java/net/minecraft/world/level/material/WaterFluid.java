// Stand-in for net.minecraft.world.level.material.WaterFluid: only what this project calls.
package net.minecraft.world.level.material;

public class WaterFluid extends FlowingFluid {
    public WaterFluid(boolean source) {
        super(source);
    }
}
