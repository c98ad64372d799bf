// Stand-in for Mahou Tsukai's MTConfig: only what this project calls.
package stepsword.mahoutsukai.config;

public class MTConfig {
    public static double MANA_REGEN_PER_GEAS;
    public static double GEAS_MAX_MANA_REGEN;
}
