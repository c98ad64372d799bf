// Stand-in for dev.kosmx.playerAnim.api.layered.modifier.MirrorModifier: only what this project calls.
package dev.kosmx.playerAnim.api.layered.modifier;

/**
 * enabled is ignored: nothing is mirrored, unlike the library.
 */
public class MirrorModifier extends AbstractModifier {
    private boolean enabled;

    public MirrorModifier(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
