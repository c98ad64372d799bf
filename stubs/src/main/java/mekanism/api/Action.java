// Stand-in for Mekanism's Action: only what this project calls.
package mekanism.api;

public enum Action {
    EXECUTE, SIMULATE;

    public boolean execute() {
        return this == EXECUTE;
    }
}
