// Stand-in for Forge's CompoundIngredient: only what this project calls.
package net.minecraftforge.common.crafting;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;

public class CompoundIngredient extends Ingredient {
    private final List<Ingredient> children;

    public CompoundIngredient(List<Ingredient> children) {
        this.children = List.copyOf(children);
    }

    public List<Ingredient> getChildren() {
        return children;
    }
}
