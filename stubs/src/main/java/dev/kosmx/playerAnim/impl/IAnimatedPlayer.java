// Stand-in for dev.kosmx.playerAnim.impl.IAnimatedPlayer: only what this project calls.
package dev.kosmx.playerAnim.impl;

import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

public interface IAnimatedPlayer {
    AnimationApplier playerAnimator_getAnimation();
}
