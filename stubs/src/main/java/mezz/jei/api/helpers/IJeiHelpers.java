// Stand-in for JEI's IJeiHelpers: only what this project calls.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
