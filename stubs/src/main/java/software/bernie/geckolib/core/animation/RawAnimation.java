// Stand-in for software.bernie.geckolib.core.animation.RawAnimation: only what this project calls.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public class RawAnimation {
    private final List<String> stages = new ArrayList<>();

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    /**
     * Keeps only the name; GeckoLib also records looping.
     */
    public RawAnimation thenLoop(String animationName) {
        stages.add(animationName);
        return this;
    }

    public RawAnimation thenPlay(String animationName) {
        stages.add(animationName);
        return this;
    }
}
