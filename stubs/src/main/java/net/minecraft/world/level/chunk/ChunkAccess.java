// Stand-in for net.minecraft.world.level.chunk.ChunkAccess: only what this project calls.
package net.minecraft.world.level.chunk;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.core.BlockPos;
import java.util.Map;
import java.util.HashMap;

import net.minecraft.world.level.ChunkPos;

public class ChunkAccess implements net.minecraft.world.level.BlockGetter {
    /** getMinSection */
    public int m_151560_() {
        return m_141937_() >> 4;
    }
    /** getMaxSection */
    public int m_151561_() {
        return m_151560_() + 24;
    }
    /** getSectionIndexFromSectionY */
    public int m_151566_(int sectionY) {
        return sectionY - m_151560_();
    }
    protected final ChunkPos f_187604_;

    public ChunkAccess(ChunkPos pos) {
        this.f_187604_ = pos;
    }

    public ChunkPos m_7697_() {
        return f_187604_;
    }

    private final Map<Structure, StructureStart> structureStarts = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> f_187610_ = new HashMap<>();
    private final LevelChunkSection[] sections = new LevelChunkSection[24];
    private boolean unsaved;
    /** getAllStarts */
    public Map<Structure, StructureStart> m_6633_() {
        return structureStarts;
    }
    /** getHighestFilledSectionIndex: -1 when every section is air */
    public int m_280525_() {
        LevelChunkSection[] all = m_7103_();
        for (int i = all.length - 1; i >= 0; i--) if (!all[i].m_188008_()) return i;
        return -1;
    }
    /** isUnsaved */
    public boolean m_6344_() {
        return unsaved;
    }
    /** getMinBuildHeight */
    public int m_141937_() {
        // Fixed at -64 here; Minecraft takes it from the level's height accessor.
        return -64;
    }
    /** getSectionIndex */
    public int m_151564_(int y) {
        return (y >> 4) - (m_141937_() >> 4);
    }
    /** getSections */
    public LevelChunkSection[] m_7103_() {
        for (int i = 0; i < sections.length; i++) {
            if (sections[i] == null) {
                sections[i] = new LevelChunkSection();
            }
        }
        return sections;
    }
    /** getHeight(type, x, z) */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        // Always -64 here; Minecraft reads the column's heightmap.
        return m_141937_();
    }
    /** getOrCreateHeightmapUnprimed */
    public Heightmap m_6005_(Heightmap.Types type) {
        // A fresh empty heightmap each call; Minecraft keeps one per type.
        return new Heightmap();
    }
    /** setBlockState: returns the previous state. */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
        // The state is never stored here.
        return m_8055_(pos);
    }
    /** setUnsaved */
    public void m_8092_(boolean unsaved) {
        this.unsaved = unsaved;
    }

    /** getSection */
    public LevelChunkSection m_183278_(int index) {
        return m_7103_()[index];
    }
    /** getNoiseBiome(quartX, quartY, quartZ) */
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> m_203495_(int x, int y, int z) {
        // Always null here, unlike Minecraft, which returns the biome.
        return null;
    }
}
