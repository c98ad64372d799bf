// Stand-in for software.bernie.geckolib.core.animation.AnimatableManager: only what this project calls.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    public static final class ControllerRegistrar {
        private final List<AnimationController<? extends GeoAnimatable>> controllers = new ArrayList<>();

        @SafeVarargs
        public final ControllerRegistrar add(AnimationController<? extends GeoAnimatable>... controllers) {
            this.controllers.addAll(List.of(controllers));
            return this;
        }
    }
}
