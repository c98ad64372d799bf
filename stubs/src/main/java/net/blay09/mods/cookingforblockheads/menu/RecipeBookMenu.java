// Stand-in for Cooking for Blockheads' RecipeBookMenu: only what this project calls.
package net.blay09.mods.cookingforblockheads.menu;

import net.blay09.mods.cookingforblockheads.KitchenMultiBlock;

public class RecipeBookMenu {
    private KitchenMultiBlock multiBlock;
}
