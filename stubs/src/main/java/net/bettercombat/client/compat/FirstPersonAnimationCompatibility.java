// Stand-in for net.bettercombat.client.compat.FirstPersonAnimationCompatibility: only what this project calls.
package net.bettercombat.client.compat;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

public class FirstPersonAnimationCompatibility {
    public static FirstPersonMode firstPersonMode() { return FirstPersonMode.THIRD_PERSON_MODEL; }
}
