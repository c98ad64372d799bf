// Stand-in for Goety's AttributesConfig: only what this project calls.
package com.Polarice3.Goety.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class AttributesConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.DoubleValue ApostleDamageCap;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        ApostleDamageCap = builder.defineInRange("apostleDamageCap", 20.0, 1.0, Double.MAX_VALUE);
        SPEC = builder.build();
    }
}
