// Stand-in for net.minecraft.world.inventory.ClickAction: only what this project calls.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY, SECONDARY
}
