// Stand-in for wayoftime.bloodmagic.core.data.SoulNetwork: only what this project calls.
package wayoftime.bloodmagic.core.data;

public class SoulNetwork {
    private int essence;

    /** Adds LP up to the maximum; returns the amount added. */
    public int add(int amount, int maximum) {
        int added = Math.max(0, Math.min(amount, maximum - essence));
        essence += added;
        return added;
    }

}
