// Stand-in for com.Polarice3.Goety.config.MainConfig: only what this project calls.
package com.Polarice3.Goety.config;
import java.util.function.Supplier;

/**
 * Each setting is a fixed constant here, not read from a config file as in Goety.
 */
public class MainConfig {

    public static final Supplier<Integer> MaxArcaSouls = () -> 10000;

    public static final Supplier<Integer> LichHealCost = () -> 1;
    public static final Supplier<Boolean> LichSoulHeal = () -> true;
    public static final Supplier<Double> LichHealAmount = () -> 1.0D;
    public static final Supplier<Integer> LichHealSeconds = () -> 1;
    public static final Supplier<Boolean> LichUndeadFriends = () -> true;
    public static final Supplier<Boolean> LichPowerfulFoes = () -> true;
    public static final Supplier<Double> LichPowerfulFoesHealth = () -> 100.0D;
    public static final Supplier<Boolean> LichVillagerHate = () -> true;
    public static final Supplier<Boolean> LichTouch = () -> true;
    public static final Supplier<Boolean> LichArcaRemove = () -> false;
}
