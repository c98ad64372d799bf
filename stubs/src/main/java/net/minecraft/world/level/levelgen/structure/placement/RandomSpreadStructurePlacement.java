// Stand-in for net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement: only what this project calls.
package net.minecraft.world.level.levelgen.structure.placement;

public class RandomSpreadStructurePlacement extends net.minecraft.world.level.levelgen.structure.placement.StructurePlacement {
}
