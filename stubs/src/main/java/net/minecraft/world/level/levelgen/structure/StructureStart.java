// Stand-in for net.minecraft.world.level.levelgen.structure.StructureStart: only what this project calls.
package net.minecraft.world.level.levelgen.structure;

/**
 * A start counts as valid here when its box is non-null, where Minecraft requires pieces; the
 * pieces list always starts empty.
 */
public class StructureStart {

    /** INVALID_START */
    public static final StructureStart f_73561_ = new StructureStart(null, null);
    private final BoundingBox box;
    public StructureStart(Structure structure, BoundingBox box) {
        this.structure = structure;
        this.box = box;
    }
    /** getBoundingBox */
    public BoundingBox m_73601_() {
        return box;
    }
    /** isValid */
    public boolean m_73603_() {
        return box != null;
    }
    /** getStructure */
    public Structure m_226861_() {
        return structure;
    }

    private final Structure structure;
    private final java.util.List<StructurePiece> pieces = new java.util.ArrayList<>();

    /** getPieces */
    public java.util.List<StructurePiece> m_73602_() {
        return pieces;
    }
}
