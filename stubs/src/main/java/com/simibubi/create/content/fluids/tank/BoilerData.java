// Stand-in for Create's BoilerData: only what this project calls.
package com.simibubi.create.content.fluids.tank;

public class BoilerData {
    /**
     * Always false here, unlike Create.
     */
    public boolean isActive() {
        return false;
    }
}
