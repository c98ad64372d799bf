// Stand-in for dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier: only what this project calls.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Ease;

/** A cross-fade between two animations over a number of ticks. */
public class AbstractFadeModifier extends AbstractModifier {
    protected final int length;
    protected final Ease ease;

    protected AbstractFadeModifier(int length, Ease ease) {
        this.length = length;
        this.ease = ease;
    }

    public int length() { return length; }

    /**
     * Passes transforms through; nothing fades.
     */
    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new AbstractFadeModifier(length, ease);
    }
}
