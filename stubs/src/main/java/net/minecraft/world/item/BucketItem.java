// Stand-in for net.minecraft.world.item.BucketItem: only what this project calls.
package net.minecraft.world.item;

public class BucketItem extends Item {
    private java.util.function.Supplier<? extends net.minecraft.world.level.material.Fluid> fluid = () -> net.minecraft.world.level.material.Fluids.f_76191_;
    public BucketItem(java.util.function.Supplier<? extends net.minecraft.world.level.material.Fluid> fluid, Item.Properties properties) {
        super(properties);
        this.fluid = fluid;
    }
    /** Forge: getFluid */
    public net.minecraft.world.level.material.Fluid getFluid() {
        return fluid.get();
    }
    /**
     * Not in Minecraft; keeps the default fluid Fluids.f_76191_.
     */
    public BucketItem(Item.Properties properties) {
        super(properties);
    }
}
