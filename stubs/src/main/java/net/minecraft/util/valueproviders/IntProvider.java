// Stand-in for net.minecraft.util.valueproviders.IntProvider: only what this project calls.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public class IntProvider {
    private final int value;

    public IntProvider(int value) {
        this.value = value;
    }

    /**
     * Always the fixed value with the random source ignored, unlike Minecraft's providers.
     */
    public int m_214085_(RandomSource random) {
        return value;
    }
}
