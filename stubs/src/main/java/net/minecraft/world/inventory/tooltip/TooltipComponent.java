// Stand-in for net.minecraft.world.inventory.tooltip.TooltipComponent: only what this project calls.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
