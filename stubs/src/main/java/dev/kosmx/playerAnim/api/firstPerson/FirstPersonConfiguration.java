// Stand-in for dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration: only what this project calls.
package dev.kosmx.playerAnim.api.firstPerson;

public class FirstPersonConfiguration {
    public FirstPersonConfiguration() { this(true, true, true, true); }

    /**
     * Arguments are dropped; the library keeps them.
     */
    public FirstPersonConfiguration(boolean showRightArm, boolean showLeftArm, boolean showRightItem, boolean showLeftItem) {
    }

}
