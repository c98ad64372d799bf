// Stand-in for net.minecraft.world.item.ItemCooldowns: only what this project calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    /**
     * Entries never count down here, unlike Minecraft, which ticks them off.
     */
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    /** isOnCooldown */
    public boolean m_41519_(Item item) {
        return cooldowns.getOrDefault(item, 0) > 0;
    }

    /** isOnCooldown, plain name */
    public boolean isOnCooldown(Item item) {
        return m_41519_(item);
    }

    /** addCooldown */
    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, ticks);
    }

    /** addCooldown, plain name */
    public void addCooldown(Item item, int ticks) {
        m_41524_(item, ticks);
    }
}
