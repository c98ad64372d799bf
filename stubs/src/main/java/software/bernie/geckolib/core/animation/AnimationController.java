// Stand-in for software.bernie.geckolib.core.animation.AnimationController: only what this project calls.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    private double animationSpeed = 1.0D;
    private RawAnimation currentAnimation;

    /**
     * Ignores transitionTickTime here; GeckoLib uses it to blend between animations.
     */
    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.stateHandler = stateHandler;
    }

    public void setAnimationSpeed(double speed) {
        this.animationSpeed = speed;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentAnimation = animation;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
