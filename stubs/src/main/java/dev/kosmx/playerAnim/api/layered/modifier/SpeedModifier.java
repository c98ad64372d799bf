// Stand-in for dev.kosmx.playerAnim.api.layered.modifier.SpeedModifier: only what this project calls.
package dev.kosmx.playerAnim.api.layered.modifier;

/**
 * speed is stored but never applied.
 */
public class SpeedModifier extends AbstractModifier {
    public float speed;

    public SpeedModifier(float speed) { this.speed = speed; }
}
