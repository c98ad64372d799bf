// Stand-in for net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement: only what this project calls.
package net.minecraft.world.level.levelgen.structure.placement;

public class ConcentricRingsStructurePlacement extends StructurePlacement {
}
