// Stand-in for Extra Hostile Networks' ExtraHostileConfig: only what this project calls.
package net.lmor.extrahnn;

public class ExtraHostileConfig {
    public static int upgradeSpeedEnergy = 2;
    public static int simulationModelingPowerCap = Integer.MAX_VALUE;
    public static int upgradeDataKill = 1;
}
