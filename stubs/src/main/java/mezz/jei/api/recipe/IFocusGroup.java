// Stand-in for JEI's IFocusGroup: only what this project calls.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
