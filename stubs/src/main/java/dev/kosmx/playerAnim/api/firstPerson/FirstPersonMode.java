// Stand-in for dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode: only what this project calls.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    NONE(false), VANILLA(true), THIRD_PERSON_MODEL(true), DISABLED(false);

    /**
     * Nothing sets this, so isFirstPersonPass is always false.
     */
    private static boolean firstPersonPass;
    private final boolean enabled;

    FirstPersonMode(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    /** Whether the renderer is drawing the first-person pass right now. */
    public static boolean isFirstPersonPass() { return firstPersonPass; }

}
