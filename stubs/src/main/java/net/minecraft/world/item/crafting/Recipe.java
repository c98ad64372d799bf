// Stand-in for net.minecraft.world.item.crafting.Recipe: only what this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface Recipe<C extends Container> {
}
