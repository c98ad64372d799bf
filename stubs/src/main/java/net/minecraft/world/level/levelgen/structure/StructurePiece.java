// Stand-in for net.minecraft.world.level.levelgen.structure.StructurePiece: only what this project calls.
package net.minecraft.world.level.levelgen.structure;

public class StructurePiece {
    /** getBoundingBox */
    public BoundingBox m_73547_() {
        // Always null here.
        return null;
    }
}
