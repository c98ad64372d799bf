// Stand-in for net.minecraftforge.common.TierSortingRegistry: the vanilla tiers in order, plus any added;
// only what this project calls.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;

public class TierSortingRegistry {
    /**
     * Fixed list: no other tier is ever sorted.
     */
    private static final List<Tier> SORTED = new ArrayList<>(List.of(
            Tiers.WOOD, Tiers.GOLD, Tiers.STONE, Tiers.IRON, Tiers.DIAMOND, Tiers.NETHERITE));

    public static boolean isTierSorted(Tier tier) {
        return SORTED.contains(tier);
    }

    public static List<Tier> getTiersLowerThan(Tier tier) {
        int index = SORTED.indexOf(tier);
        return index < 0 ? List.of() : List.copyOf(SORTED.subList(0, index));
    }
}
