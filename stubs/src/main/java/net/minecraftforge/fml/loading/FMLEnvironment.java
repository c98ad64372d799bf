// Stand-in for Forge's FMLEnvironment: only what this project calls. The loader stand-in sets dist.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Mutable here and defaulting to CLIENT; Forge's field is final, set at launch.
     */
    public static Dist dist = Dist.CLIENT;
    public static boolean production = true;
}
