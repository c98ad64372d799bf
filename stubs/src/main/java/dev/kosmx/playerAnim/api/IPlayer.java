// Stand-in for dev.kosmx.playerAnim.api.IPlayer: only what this project calls.
package dev.kosmx.playerAnim.api;

import dev.kosmx.playerAnim.api.layered.AnimationStack;

public interface IPlayer {
    AnimationStack getAnimationStack();
}
