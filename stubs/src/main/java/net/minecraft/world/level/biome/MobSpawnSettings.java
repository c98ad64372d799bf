// Stand-in for net.minecraft.world.level.biome.MobSpawnSettings: only what this project calls.
package net.minecraft.world.level.biome;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.random.WeightedEntry;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    private final Map<MobCategory, WeightedRandomList<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    public WeightedRandomList<SpawnerData> m_151798_(MobCategory category) {
        // Nothing fills the map, so every category gives an empty list.
        return spawners.getOrDefault(category, WeightedRandomList.m_146328_(List.of()));
    }

    public static class SpawnerData implements WeightedEntry {
        public final EntityType<?> f_48404_;

        private final net.minecraft.util.random.Weight weight;

        /**
         * minCount and maxCount are ignored here.
         */
        public SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {
            this.f_48404_ = type;
            this.weight = net.minecraft.util.random.Weight.m_146282_(weight);
        }

        /** getWeight */
        public net.minecraft.util.random.Weight m_142631_() {
            return weight;
        }
    }
}
