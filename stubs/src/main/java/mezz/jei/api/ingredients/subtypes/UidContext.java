// Stand-in for JEI's UidContext: only what this project calls.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient, Recipe
}
