/*
 * Gives shipwrecks a chance of spawning maneaters when their chunks load on the server.
 * onChunkLoad skips chunks without structure starts and defers the rest to the server thread.
 * trySpawnForChunk then looks for a valid shipwreck start and records the chunk in
 * ProcessedChunks, so each chunk rolls at most once per level, even across restarts. It makes the
 * spawn roll and searches near the shipwreck's bounds for water positions with room for a
 * maneater. Per shipwreck chunk, one maneater spawns 14% of the time (20% × 70%) and two spawn 6%
 * of the time.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple;

import com.wellevo.linggango.linggango_tweaks.shrimple.entity.ManeaterShell;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleEntities;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * ChunkEvent is posted on the FORGE bus, so this class subscribes there.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ShipwreckManeaterSpawner {
    private static final String DATA_NAME = "linggango_tweaks_shipwreck_maneater_spawns";
    private static final int SPAWN_CHANCE_PERCENT = 20;
    private static final int ONE_MANEATER_CHANCE_PERCENT = 70;
    /**
     * Blocks added on every side of the shipwreck's bounding box when searching for a spawn
     * position.
     */
    private static final int SEARCH_PADDING = 8;
    /**
     * Random tries per maneater. If all of them fail, that maneater is skipped.
     */
    private static final int SEARCH_ATTEMPTS = 256;

    private ShipwreckManeaterSpawner() {
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)
            || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }

        // Chunks with no structure starts are dropped before any work is scheduled.
        if (chunk.m_6633_().isEmpty()) {
            return;
        }

        // Defer to the server thread so the chunk is fully loaded before spawning
        ChunkPos chunkPos = chunk.m_7697_();
        level.m_7654_().execute(() -> trySpawnForChunk(level, chunkPos));
    }

    private static void trySpawnForChunk(ServerLevel level, ChunkPos chunkPos) {
        // The chunk is fetched again because it may have unloaded before the task ran; in that
        // case nothing happens.
        LevelChunk chunk = level.m_7726_().m_7131_(chunkPos.f_45578_, chunkPos.f_45579_);
        if (chunk == null) {
            return;
        }

        StructureStart shipwreck = findShipwreckStart(level, chunk);
        if (shipwreck == null) {
            return;
        }

        ProcessedChunks saved = ProcessedChunks.get(level);
        // The chunk is marked before the spawn roll, so a failed 20% roll still uses up that
        // chunk's only chance.
        if (!saved.markProcessed(chunkPos.m_45588_())) {
            return;
        }

        RandomSource random = level.m_213780_();
        // Draws from 0 to 99 mean values 0 to 19 continue, which is 20%.
        if (random.m_188503_(100) >= SPAWN_CHANCE_PERCENT) {
            return;
        }

        // Draws 0 to 69 give one maneater and 70 to 99 give two.
        int maneaterCount = random.m_188503_(100) < ONE_MANEATER_CHANCE_PERCENT ? 1 : 2;
        for (int i = 0; i < maneaterCount; ++i) {
            // Each maneater searches independently, so two of them can land on the same block.
            BlockPos spawnPos = findSpawnPos(level, shipwreck.m_73601_(), random);
            if (spawnPos != null) {
                spawnManeater(level, spawnPos, random);
            }
        }
    }

    @Nullable
    private static StructureStart findShipwreckStart(ServerLevel level, LevelChunk chunk) {
        for (Map.Entry<Structure, StructureStart> entry : chunk.m_6633_().entrySet()) {
            StructureStart start = entry.getValue();
            // Null or invalid starts are skipped.
            if (start == null || !start.m_73603_()) {
                continue;
            }

            if (isShipwreck(level, entry.getKey())) {
                return start;
            }
        }

        return null;
    }

    /**
     * The structure is identified by its registry key, which must match one of two builtin
     * structure keys. A structure missing from the registry gives null, which means not a
     * shipwreck.
     */
    private static boolean isShipwreck(ServerLevel level, Structure structure) {
        ResourceKey<Structure> key = level.m_9598_()
            .m_175515_(Registries.f_256944_)
            .m_7854_(structure)
            .orElse(null);
        return key != null && (
            key.equals(BuiltinStructures.f_209852_)
                || key.equals(BuiltinStructures.f_209853_)
        );
    }

    @Nullable
    private static BlockPos findSpawnPos(ServerLevel level, BoundingBox box, RandomSource random) {
        int minX = box.m_162395_() - SEARCH_PADDING;
        int maxX = box.m_162399_() + SEARCH_PADDING;
        // Y is clamped to the level's build height; X and Z are not clamped.
        int minY = Math.max(level.m_141937_(), box.m_162396_() - SEARCH_PADDING);
        int maxY = Math.min(level.m_151558_() - 1, box.m_162400_() + SEARCH_PADDING);
        int minZ = box.m_162398_() - SEARCH_PADDING;
        int maxZ = box.m_162401_() + SEARCH_PADDING;

        // After clamping, the Y range can be empty if the padded box lies entirely outside the
        // level's height.
        if (maxY < minY) {
            return null;
        }

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < SEARCH_ATTEMPTS; ++i) {
            // The + 1 makes both ends reachable: a box spanning x 100 to 120 is padded to 92 to
            // 128, giving nextInt(37).
            int x = minX + random.m_188503_(maxX - minX + 1);
            int y = minY + random.m_188503_(maxY - minY + 1);
            int z = minZ + random.m_188503_(maxZ - minZ + 1);
            pos.m_122178_(x, y, z);

            // Positions in unloaded chunks are skipped.
            if (!level.m_46805_(pos)) {
                continue;
            }

            if (!level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                continue;
            }

            // The maneater's hitbox, placed at the block centre, must not collide with anything.
            if (!level.m_45772_(ShrimpleEntities.MANEATER.get().m_20585_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D))) {
                continue;
            }

            // The mutable position is reused on every attempt, so an immutable copy is returned.
            return pos.m_7949_();
        }

        return null;
    }

    private static void spawnManeater(ServerLevel level, BlockPos pos, RandomSource random) {
        // Entity creation can return null, in which case nothing is spawned.
        ManeaterShell maneater = ShrimpleEntities.MANEATER.get().m_20615_(level);
        if (maneater == null) {
            return;
        }

        // The maneater is placed at the block centre with a random yaw from 0 to 360 and zero
        // pitch.
        maneater.m_7678_(
            pos.m_123341_() + 0.5D,
            pos.m_123342_(),
            pos.m_123343_() + 0.5D,
            random.m_188501_() * 360.0F,
            0.0F
        );

        DifficultyInstance difficulty = level.m_6436_(pos);
        // Spawn setup runs with STRUCTURE as the spawn type before the entity is added to the
        // level.
        maneater.m_6518_(level, difficulty, MobSpawnType.STRUCTURE, null, null);
        maneater.m_21530_();
        level.m_47205_(maneater);
    }

    // Remembers which shipwreck chunks have already rolled for a spawn
    private static class ProcessedChunks extends SavedData {
        private static final String KEY = "ProcessedChunks";

        /**
         * Packed chunk positions of shipwreck chunks that have already rolled.
         */
        private final LongSet chunks = new LongOpenHashSet();

        /**
         * Stored under this spawner's own DATA_NAME, separate from the crayfish cooldown data.
         */
        static ProcessedChunks get(ServerLevel level) {
            return level.m_8895_().m_164861_(
                ProcessedChunks::load,
                ProcessedChunks::new,
                DATA_NAME
            );
        }

        static ProcessedChunks load(CompoundTag tag) {
            ProcessedChunks data = new ProcessedChunks();
            // If the entry is missing, the set stays empty.
            LongArrayTag saved = (LongArrayTag) tag.m_128423_(KEY);
            if (saved != null) {
                for (long chunk : saved.m_128851_()) {
                    data.chunks.add(chunk);
                }
            }
            return data;
        }

        /**
         * Returns false for a chunk that has already been seen, and the caller stops there. The
         * data is marked dirty only when a new chunk is added.
         */
        boolean markProcessed(long chunkPos) {
            if (!this.chunks.add(chunkPos)) {
                return false;
            }

            this.m_77762_();
            return true;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128388_(KEY, this.chunks.toLongArray());
            return tag;
        }
    }
}
