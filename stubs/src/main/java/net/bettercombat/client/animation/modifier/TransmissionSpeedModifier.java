// Stand-in for net.bettercombat.client.animation.modifier.TransmissionSpeedModifier: only what this project calls.
package net.bettercombat.client.animation.modifier;

import java.util.List;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractModifier;

/** Plays at one speed, then shifts to each gear's speed once its time has passed. */
public class TransmissionSpeedModifier extends AbstractModifier {
    public record Gear(float time, float speed) {}

    /**
     * Ignores both arguments here; Better Combat stores them to drive the playback speed.
     */
    public void set(float speed, List<Gear> gears) {
    }
}
