// Stand-in for Create's BacktankUtil: only what this project calls.
package com.simibubi.create.content.equipment.armor;

public class BacktankUtil {
    /**
     * Zero here, unlike Create.
     */
    public static int maxAir(int enchantLevel) {
        return 0;
    }
}
