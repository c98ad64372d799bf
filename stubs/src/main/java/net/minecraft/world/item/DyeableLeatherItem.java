// Stand-in for net.minecraft.world.item.DyeableLeatherItem: only what this project calls.
package net.minecraft.world.item;

public interface DyeableLeatherItem {
}
