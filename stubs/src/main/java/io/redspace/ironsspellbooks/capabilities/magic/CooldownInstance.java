// Stand-in for io.redspace.ironsspellbooks.capabilities.magic.CooldownInstance: only what this project calls.
package io.redspace.ironsspellbooks.capabilities.magic;

public class CooldownInstance {
    private int remaining;

    public CooldownInstance(int remaining) {
        this.remaining = remaining;
    }

    public int getCooldownRemaining() {
        return remaining;
    }

    void decrement(int ticks) {
        remaining = Math.max(0, remaining - ticks);
    }
}
