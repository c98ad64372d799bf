// Stand-in for net.minecraft.world.level.levelgen.structure.TerrainAdjustment: only what this project calls.
package net.minecraft.world.level.levelgen.structure;

public enum TerrainAdjustment {
    NONE, BURY, BEARD_THIN, BEARD_BOX
}
