// Stand-in for Artifacts' ModGameRules: only what this project calls.
package artifacts.registry;

import java.util.function.Supplier;

public class ModGameRules {
    public static Supplier<Double> NIGHT_VISION_GOGGLES_STRENGTH = () -> 0.15D;
}
