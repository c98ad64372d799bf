// Stand-in for JEI's IIngredientSubtypeInterpreter: only what this project calls.
package mezz.jei.api.ingredients.subtypes;

@FunctionalInterface
public interface IIngredientSubtypeInterpreter<T> {
    String apply(T ingredient, UidContext context);
}
