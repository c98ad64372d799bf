// Stand-in for dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration: only what this project calls.
package dev.kosmx.playerAnim.api.firstPerson;

public class FirstPersonConfiguration {
    private final boolean showRightArm;
    private final boolean showLeftArm;
    private final boolean showRightItem;
    private final boolean showLeftItem;

    public FirstPersonConfiguration() { this(true, true, true, true); }

    public FirstPersonConfiguration(boolean showRightArm, boolean showLeftArm, boolean showRightItem, boolean showLeftItem) {
        this.showRightArm = showRightArm;
        this.showLeftArm = showLeftArm;
        this.showRightItem = showRightItem;
        this.showLeftItem = showLeftItem;
    }

}
