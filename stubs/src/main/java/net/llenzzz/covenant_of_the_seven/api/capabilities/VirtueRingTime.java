// Stand-in for Covenant of the Seven's VirtueRingTime: only what this project calls.
package net.llenzzz.covenant_of_the_seven.api.capabilities;

public class VirtueRingTime {
    private long ringTime;

    public void resetRingTime() {
        ringTime = 0L;
    }
}
