// Stand-in for net.minecraft.world.item.crafting.SmithingTransformRecipe: only what this project calls.
package net.minecraft.world.item.crafting;

public class SmithingTransformRecipe implements SmithingRecipe {
    /** template, base, addition */
    public final Ingredient f_265949_;
    public final Ingredient f_265888_;
    public final Ingredient f_265907_;

    /**
     * No id or result here, unlike Minecraft.
     */
    public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition) {
        this.f_265949_ = template;
        this.f_265888_ = base;
        this.f_265907_ = addition;
    }
}
