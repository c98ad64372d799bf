// Stand-in for net.minecraft.world.level.StructureManager: only what this project calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    /** getStructureWithPieceAt: no structure here. */
    public StructureStart m_220488_(BlockPos pos, ResourceKey<Structure> structure) {
        // Always the invalid start here; the game looks up the structure at the position.
        return StructureStart.f_73561_;
    }
}
