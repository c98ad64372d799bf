// Stand-in for net.minecraft.world.item.crafting.AbstractCookingRecipe: only what this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * matches and assemble are not overridden, so they give false and an empty stack here; Minecraft
 * tests the ingredient against slot 0 and assembles a copy of the result.
 */
public abstract class AbstractCookingRecipe implements Recipe<net.minecraft.world.Container> {
    protected final RecipeType<?> f_43728_;
    protected final ResourceLocation f_43729_;
    protected final String f_43731_;
    protected final CookingBookCategory f_43730_;
    protected final Ingredient f_43732_;
    protected final ItemStack f_43733_;
    protected final float f_43734_;
    protected final int f_43735_;

    public AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, String group, CookingBookCategory category,
                                 Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        this.f_43728_ = type;
        this.f_43729_ = id;
        this.f_43731_ = group;
        this.f_43730_ = category;
        this.f_43732_ = ingredient;
        this.f_43733_ = result;
        this.f_43734_ = experience;
        this.f_43735_ = cookingTime;
    }

    @Override
    public ResourceLocation m_6423_() { return f_43729_; }

    @Override
    public RecipeType<?> m_6671_() { return f_43728_; }

    @Override
    public ItemStack m_8043_(RegistryAccess access) { return f_43733_; }

    @Override
    public NonNullList<Ingredient> m_7527_() { return NonNullList.m_122783_(Ingredient.f_43901_, f_43732_); }

    /** getGroup */
    public String m_6076_() { return f_43731_; }

    /** category */
    public CookingBookCategory m_245534_() { return f_43730_; }

    /** getExperience */
    public float m_43750_() { return f_43734_; }

    /** getCookingTime */
    public int m_43753_() { return f_43735_; }
}
