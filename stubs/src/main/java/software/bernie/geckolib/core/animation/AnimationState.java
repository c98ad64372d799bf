// Stand-in for software.bernie.geckolib.core.animation.AnimationState: only what this project calls.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final boolean isMoving;
    private AnimationController<T> controller;

    public AnimationState(T animatable, float limbSwing, float limbSwingAmount, float partialTick, boolean isMoving) {
        this.animatable = animatable;
        this.isMoving = isMoving;
    }

    /**
     * Never set in this stub, so null; GeckoLib returns the controller running the handler.
     */
    public AnimationController<T> getController() {
        return controller;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        if (controller != null) {
            controller.setAnimation(animation);
        }
        return PlayState.CONTINUE;
    }
}
