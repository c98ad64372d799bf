// Stand-in for net.minecraft.world.level.storage.loot.LootDataManager: only what this project calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
    /** getLootTable: no data packs here, so every table is empty. */
    public LootTable m_278676_(ResourceLocation id) {
        return LootTable.f_79105_;
    }
}
