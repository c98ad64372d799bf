// Stand-in for net.bettercombat.client.animation.CustomAnimationPlayer: only what this project calls.
package net.bettercombat.client.animation;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public class CustomAnimationPlayer extends KeyframeAnimationPlayer {
    public CustomAnimationPlayer(KeyframeAnimation animation, int startTick) {
        super(animation, startTick);
    }
}
