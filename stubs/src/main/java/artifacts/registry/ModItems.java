// Stand-in for Artifacts' ModItems: only what this project calls.
package artifacts.registry;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class ModItems {
    /**
     * Gives null in this stub; in Artifacts it gives the registered goggles item.
     */
    public static Supplier<Item> NIGHT_VISION_GOGGLES = () -> null;
}
