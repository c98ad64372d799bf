// Stand-in for JEI's IIngredientType: only what this project calls.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
}
