// Stand-in for net.minecraft.world.item.TooltipFlag: only what this project calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = () -> false;
    TooltipFlag f_256730_ = () -> true;

    boolean m_7050_();
}
