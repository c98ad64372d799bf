// Stand-in for net.minecraft.world.level.levelgen.structure.StructureSet: only what this project calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(List<StructureSet.StructureSelectionEntry> f_210003_, StructurePlacement f_210004_) {
    public record StructureSelectionEntry(Holder<Structure> f_210026_, int f_210027_) {
    }
}
