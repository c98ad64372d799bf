// Stand-in for Covenant of the Seven's VirtueRingTimeProvider: only what this project calls.
package net.llenzzz.covenant_of_the_seven.api.capabilities.provider;

import net.llenzzz.covenant_of_the_seven.api.capabilities.VirtueRingTime;
import net.minecraftforge.common.capabilities.Capability;

public class VirtueRingTimeProvider {
    public static final Capability<VirtueRingTime> VIRTUE_TIME = new Capability<>("covenant_of_the_seven:virtue_time");
}
