// Stand-in for Forge's ItemStackHandler: only what this project calls.
package net.minecraftforge.items;

public class ItemStackHandler implements IItemHandlerModifiable {
}