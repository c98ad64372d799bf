// Stand-in for dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer: only what this project calls.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

/** Plays a keyframe clip tick by tick; active until the stop tick (for ever when looped). */
public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private int currentTick;

    public KeyframeAnimationPlayer(KeyframeAnimation animation, int startTick) {
        this.data = animation;
        this.currentTick = startTick;
    }

    public KeyframeAnimationPlayer(KeyframeAnimation animation) { this(animation, 0); }

    public KeyframeAnimation getData() { return data; }

    public int getTick() { return currentTick; }

    @Override
    public void tick() { currentTick++; }

    @Override
    public boolean isActive() { return data.isInfinite || currentTick < data.stopTick; }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        // Returns value0 unchanged; the library interpolates this part's keyframes.
        return value0;
    }
}
