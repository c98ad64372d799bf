// Stand-in for dev.kosmx.playerAnim.core.impl.AnimationProcessor: only what this project calls.
package dev.kosmx.playerAnim.core.impl;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class AnimationProcessor {
    private final IAnimation animation;
    private float tickDelta;

    public AnimationProcessor(IAnimation animation) { this.animation = animation; }

    public void setTickDelta(float tickDelta) {
        this.tickDelta = tickDelta;
        animation.setupAnim(tickDelta);
    }

    public boolean isActive() { return animation.isActive(); }

    public Vec3f get3DTransform(String modelName, TransformType type, Vec3f value0) {
        return animation.get3DTransform(modelName, type, tickDelta, value0);
    }
}
