// Stand-in for Cooking for Blockheads' RecipeStatus: only what this project calls.
package net.blay09.mods.cookingforblockheads.api;

public enum RecipeStatus {
    AVAILABLE, MISSING_TOOLS, MISSING_INGREDIENTS
}
