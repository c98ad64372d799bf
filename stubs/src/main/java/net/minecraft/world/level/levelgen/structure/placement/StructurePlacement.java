// Stand-in for net.minecraft.world.level.levelgen.structure.placement.StructurePlacement: only what this project calls.
package net.minecraft.world.level.levelgen.structure.placement;

public abstract class StructurePlacement {
}
