// Stand-in for net.minecraft.world.item.TooltipFlag: only what this project calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        public static final Default f_256752_ = new Default(false, false);
    }
}
