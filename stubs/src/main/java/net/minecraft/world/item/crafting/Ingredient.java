// Stand-in for net.minecraft.world.item.crafting.Ingredient: only what this project calls.
package net.minecraft.world.item.crafting;

public class Ingredient {

    public static Ingredient m_204132_(net.minecraft.tags.TagKey<net.minecraft.world.item.Item> tag) {
        return new Ingredient();
    }
}
