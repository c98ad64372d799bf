// Stand-in for net.minecraft.world.level.levelgen.structure.StructurePiece: only what this project calls.
package net.minecraft.world.level.levelgen.structure;

public class StructurePiece {
    private final BoundingBox box;

    public StructurePiece(BoundingBox box) {
        this.box = box;
    }

    /** getBoundingBox */
    public BoundingBox m_73547_() {
        return box;
    }
}
