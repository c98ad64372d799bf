// Stand-in for JEI's RecipeType: only what this project calls.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

/**
 * No equals here, so only the same instance matches, unlike JEI's RecipeType, which compares uid
 * and class.
 */
public final class RecipeType<T> {
    private final ResourceLocation uid;
    private final Class<? extends T> recipeClass;

    private RecipeType(ResourceLocation uid, Class<? extends T> recipeClass) {
        this.uid = uid;
        this.recipeClass = recipeClass;
    }

    public static <T> RecipeType<T> create(String nameSpace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(new ResourceLocation(nameSpace, path), recipeClass);
    }
}
