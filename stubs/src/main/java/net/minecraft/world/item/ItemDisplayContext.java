// Stand-in for net.minecraft.world.item.ItemDisplayContext: only what this project calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, GUI, GROUND, FIXED
}
