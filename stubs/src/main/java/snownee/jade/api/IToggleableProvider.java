// Stand-in for Jade's IToggleableProvider: only what this project calls.
package snownee.jade.api;

public interface IToggleableProvider extends IJadeProvider {
    default boolean enabledByDefault() {
        return true;
    }
}