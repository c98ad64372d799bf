// Stand-in for net.minecraft.server.level.ServerLevel: only what this project calls. Values are
// plain defaults; a test overrides what it needs.
package net.minecraft.server.level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.entity.Entity;
import net.minecraft.core.Holder;
import com.mojang.datafixers.util.Pair;
import java.util.UUID;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.SleepStatus;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements net.minecraft.world.level.WorldGenLevel {
    /** noSave */
    public boolean m_7441_() {
        return false;
    }
    /**
     * Ignores drop and breaker and only removes the block, so unlike the game no items drop and no
     * break effects play.
     */
    public boolean m_46953_(net.minecraft.core.BlockPos pos, boolean drop, net.minecraft.world.entity.Entity breaker) { return m_7471_(pos, false); }
    /**
     * Always true; the game refuses inside spawn protection or outside the world border.
     */
    public boolean m_7966_(net.minecraft.world.entity.player.Player player, net.minecraft.core.BlockPos pos) { return true; }
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public static final IntProvider f_263755_ = new IntProvider(3600);

    private final MinecraftServer server;
    private final SleepStatus f_143245_ = new SleepStatus();
    private final boolean f_8561_ = true;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RandomSource random) {
        super(dimension, false, random);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public List<ServerPlayer> m_6907_() {
        // A new empty list on every call, where the game lists the players in this level.
        return new ArrayList<>();
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
    }

    public BlockPos m_143288_(BlockPos pos) {
        return pos;
    }

    public void tick(java.util.function.BooleanSupplier hasTimeLeft) {
    }

    private void tickTime() {
    }

    public void setDayTime(long time) {
    }

    public void tickChunk(LevelChunk chunk, int randomTickSpeed) {
    }

    private void m_8804_() {
    }

    private void m_184097_() {
    }

    public boolean m_8860_(net.minecraft.world.entity.Entity entity) {
        return true;
    }

    public <T extends net.minecraft.core.particles.ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Sends nothing and returns count; the game returns how many players it sent the particles
        // to.
        return count;
    }

    public boolean m_45772_(net.minecraft.world.phys.AABB box) {
        return true;
    }

    public net.minecraft.core.BlockPos m_220360_() {
        return net.minecraft.core.BlockPos.f_121853_;
    }

    /** getLevel */
    @Override
    public ServerLevel m_6018_() {
        return this;
    }
    /** players, plain name */
    public List<ServerPlayer> players() {
        return m_6907_();
    }
    /** addWithUUID */
    public boolean m_47205_(Entity entity) {
        return m_7967_(entity);
    }
    /** getAllEntities */
    public Iterable<Entity> m_8583_() {
        return new ArrayList<>();
    }
    /** getEntity(UUID) */
    public Entity m_8791_(UUID id) {
        // m_8583_ is always empty here, so no entity is found and this returns null.
        for (Entity entity : m_8583_()) {
            if (entity.m_20148_().equals(id)) {
                return entity;
            }
        }
        return null;
    }
    /** getSeed */
    public long m_7328_() {
        // Always 0 here rather than the world's seed.
        return 0L;
    }
    /** getHeightmapPos */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }
    /** getChunk(x, z) */
    public LevelChunk m_6325_(int x, int z) {
        return m_7726_().m_7131_(x, z);
    }
    /** structureManager */
    public StructureManager m_215010_() {
        return new StructureManager();
    }
    /** findClosestBiome3d */
    public Pair<BlockPos, Holder<Biome>> m_215069_(java.util.function.Predicate<Holder<Biome>> filter, BlockPos origin, int radius, int horizontalStep, int verticalStep) {
        // Always null, where the game searches for a matching biome.
        return null;
    }
    /** noCollision(entity) */
    public boolean m_45786_(net.minecraft.world.entity.Entity entity) {
        return true;
    }

    /** getChunkAt(pos) */
    public net.minecraft.world.level.chunk.LevelChunk m_46745_(net.minecraft.core.BlockPos pos) {
        return null;
    }
    /** noCollision, plain name */
    public boolean noCollision(net.minecraft.world.entity.Entity entity) {
        return m_45786_(entity);
    }
    /** sendParticles, plain name */
    public <T extends net.minecraft.core.particles.ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
    }
    /** sendParticles to one player */
    public <T extends net.minecraft.core.particles.ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return true;
    }
    /** isPositionEntityTicking */
    public boolean m_143340_(BlockPos pos) {
        return true;
    }
    /** damageSources */
    public net.minecraft.world.damagesource.DamageSources m_269111_() {
        return new net.minecraft.world.damagesource.DamageSources();
    }
    private final java.util.Set<Long> forcedChunks = new java.util.HashSet<>();
    /** setChunkForced */
    public boolean m_8602_(int chunkX, int chunkZ, boolean add) {
        long key = net.minecraft.world.level.ChunkPos.m_45589_(chunkX, chunkZ);
        return add ? forcedChunks.add(key) : forcedChunks.remove(key);
    }
    /** getEntitiesOfClass, plain name */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, net.minecraft.world.phys.AABB box) {
        return m_45976_(type, box);
    }
    private final net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager structureManager =
            new net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager();

    /** getStructureManager */
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager m_215082_() {
        return structureManager;
    }
}
