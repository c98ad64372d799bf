// Stand-in for com.Polarice3.Goety.config.MainConfig: only what this project calls.
package com.Polarice3.Goety.config;
import java.util.function.Supplier;

public class MainConfig {

    public static final Supplier<Integer> MaxArcaSouls = () -> 10000;
}
