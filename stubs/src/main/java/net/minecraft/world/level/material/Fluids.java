// Stand-in for net.minecraft.world.level.material.Fluids: only what this project calls.
package net.minecraft.world.level.material;

public class Fluids {
    public static final FlowingFluid f_76192_ = new FlowingFluid(false);
    public static final FlowingFluid f_76194_ = new FlowingFluid(false);

    public static final Fluid f_76191_ = new Fluid();
    public static final FlowingFluid f_76193_ = new FlowingFluid(true);
    public static final FlowingFluid f_76195_ = new FlowingFluid(true);
}
