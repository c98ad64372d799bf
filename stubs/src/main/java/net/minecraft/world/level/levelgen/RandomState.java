// Stand-in for net.minecraft.world.level.levelgen.RandomState: only what this project calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public class RandomState {
    private final NoiseRouter router;
    private final Climate.Sampler sampler = new Climate.Sampler();

    public RandomState(NoiseRouter router) {
        this.router = router;
    }

    /** router */
    public NoiseRouter m_224578_() {
        return router;
    }

    /** sampler */
    public Climate.Sampler m_224579_() {
        return sampler;
    }
}
