// Stand-in for AE2's GridLinkables: only what this project calls.
package appeng.api.features;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ItemLike;

public final class GridLinkables {
    private static final Map<ItemLike, IGridLinkableHandler> HANDLERS = new HashMap<>();

    private GridLinkables() {}

    public static void register(ItemLike item, IGridLinkableHandler handler) {
        HANDLERS.put(item, handler);
    }

    public static IGridLinkableHandler get(ItemLike item) {
        return HANDLERS.get(item);
    }
}
