// Stand-in for Cooking for Blockheads' InventoryCraftBook: only what this project calls.
package net.blay09.mods.cookingforblockheads.menu.inventory;

public class InventoryCraftBook extends net.minecraft.world.SimpleContainer {
    public InventoryCraftBook(int size) {
        super(size);
    }
}
