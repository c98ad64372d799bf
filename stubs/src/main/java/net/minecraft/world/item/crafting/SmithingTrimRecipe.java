// Stand-in for net.minecraft.world.item.crafting.SmithingTrimRecipe: only what this project calls.
package net.minecraft.world.item.crafting;

public class SmithingTrimRecipe implements SmithingRecipe {
    /** template, base, addition */
    public final Ingredient f_265958_;
    public final Ingredient f_266040_;
    public final Ingredient f_266053_;

    /**
     * No id here, unlike Minecraft's constructor.
     */
    public SmithingTrimRecipe(Ingredient template, Ingredient base, Ingredient addition) {
        this.f_265958_ = template;
        this.f_266040_ = base;
        this.f_266053_ = addition;
    }
}
