// Stand-in for JEI's IIngredientTypeWithSubtypes: only what this project calls.
package mezz.jei.api.ingredients;

public interface IIngredientTypeWithSubtypes<B, I> extends IIngredientType<I> {
}
