// Stand-in for net.minecraft.world.item.ItemDisplayContext: only what this project calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, GUI, GROUND, FIXED
}
