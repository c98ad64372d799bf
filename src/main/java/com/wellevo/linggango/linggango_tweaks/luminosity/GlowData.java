/*
 * Keeps the server's record of which block positions glow and how brightly, one instance per
 * loaded ServerLevel, saved with the level as a flat array of position-level pairs. Level and
 * chunk events keep it in step: loading a level caches its data in LOADED, loading a chunk queues
 * relights for its stored glows, a player who starts watching a chunk is sent that chunk's whole
 * set, and breaking or exploding blocks clears their glow. Each change through set marks the data
 * for saving, relights the block and tells tracking clients, whose copy lives in the static CLIENT
 * store.
 */
package com.wellevo.linggango.linggango_tweaks.luminosity;

import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Per-level saved registry of glowing block positions and their light level,
 * persisted as a flat long array, plus the client-side mirror.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GlowData extends SavedData {

    private static final String DATA_NAME = "linggango_tweaks_glow";
    private static final String ENTRIES_KEY = "Entries";

    /**
     * Filled by get and emptied on level unload; storeFor only reads it and never loads anything
     * into it.
     */
    private static final Map<ServerLevel, GlowData> LOADED = new ConcurrentHashMap<>();

    /** Client-side mirror, fed by {@link GlowSyncPacket} and shared with the renderer. */
    public static final GlowStore CLIENT = new GlowStore();

    private final GlowStore glow = new GlowStore();

    /**
     * Returns the cached instance, or loads it from the level's saved data, creating an empty one
     * when nothing was saved under DATA_NAME.
     */
    public static GlowData get(ServerLevel level) {
        return LOADED.computeIfAbsent(level, serverLevel -> serverLevel.m_8895_()
                .m_164861_(GlowData::load, GlowData::new, DATA_NAME));
    }

    public static GlowData load(CompoundTag tag) {
        GlowData data = new GlowData();
        long[] flat = tag.m_128467_(ENTRIES_KEY);
        // Reads pairs, ignoring a trailing unpaired element, so [p, 15, q, 10] gives two glows and
        // a five-element array still gives two; a level of 0 or below stores nothing.
        for (int i = 0; i + 1 < flat.length; i += 2) {
            data.glow.set(flat[i], (int) flat[i + 1]);
        }
        return data;
    }

    /** The glow store of the level behind this getter, or null. */
    public static GlowStore storeFor(BlockGetter level) {
        // Chunks resolve to their level; any other getter yields null, which emission turns into
        // 0.
        Level actual = level instanceof Level l ? l
                : level instanceof LevelChunk chunk ? chunk.m_62953_() : null;
        if (actual == null) {
            return null;
        }
        if (actual.m_5776_()) {
            return CLIENT;
        }
        // A server level that is not yet in LOADED gives null rather than being loaded here.
        GlowData data = actual instanceof ServerLevel serverLevel ? LOADED.get(serverLevel) : null;
        return data == null ? null : data.glow;
    }

    /**
     * The extra light emission stored for {@code pos}; always zero for air.
     */
    public static int emission(BlockGetter level, BlockPos pos, BlockState state) {
        if (state.m_60795_()) {
            return 0;
        }
        GlowStore store = storeFor(level);
        // Looks the position up by its packed long; positions with no entry read as 0.
        return (store == null || store.isEmpty()) ? 0 : store.get(pos.m_121878_());
    }

    public int get(BlockPos pos) {
        return glow.get(pos.m_121878_());
    }

    public void set(ServerLevel level, BlockPos pos, int light) {
        // An unchanged value stops here with no save, relight or packet, so breaking a block that
        // never glowed costs nothing.
        if (!glow.set(pos.m_121878_(), light)) {
            return;
        }
        // Marks the data dirty so the next level save writes it through m_7176_.
        m_77762_();

        // Relight on the server and tell every client tracking the chunk.
        level.m_5518_().m_7174_(pos);
        // Only players tracking the chunk that contains pos receive this single-entry update;
        // others get the full chunk set when they start watching it.
        NetworkHandler.CHANNEL.send(
                PacketDistributor.TRACKING_CHUNK.with(() -> level.m_46745_(pos)),
                new GlowSyncPacket(new long[]{pos.m_121878_()}, new byte[]{(byte) light}));
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128388_(ENTRIES_KEY, glow.flatten());
        return tag;
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Load the data so emission lookups can find it.
            get(level);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // After removal, storeFor returns null for this level until it loads again.
            LOADED.remove(level);
        } else {
            // Unloading any level that is not a ServerLevel clears the client mirror.
            CLIENT.clear();
        }
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        // Schedule a light check for every glow in the freshly loaded chunk.
        Long2ByteMap entries = get(level).glow.chunk(chunk.m_7697_().m_45588_());
        if (entries == null) {
            return;
        }
        LongIterator keys = entries.keySet().iterator();
        while (keys.hasNext()) {
            level.m_5518_().m_7174_(BlockPos.m_122022_(keys.nextLong()));
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof Level level && level.m_5776_()) {
            // Only the client mirror drops unloaded chunks; the server keeps them, since they are
            // saved and resent when a player watches the chunk again.
            CLIENT.removeChunk(event.getChunk().m_7697_().m_45588_());
        }
    }

    @SubscribeEvent
    public static void onChunkWatch(ChunkWatchEvent.Watch event) {
        Long2ByteMap entries = get(event.getLevel()).glow.chunk(event.getPos().m_45588_());
        if (entries == null) {
            return;
        }
        // The chunk map is not modified after the store publishes it, so its size matches the
        // number of entries copied below.
        long[] positions = new long[entries.size()];
        byte[] levels = new byte[positions.length];
        int i = 0;
        ObjectIterator<Long2ByteMap.Entry> it = entries.long2ByteEntrySet().iterator();
        while (it.hasNext()) {
            Long2ByteMap.Entry entry = it.next();
            positions[i] = entry.getLongKey();
            levels[i++] = entry.getByteValue();
        }
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(event::getPlayer),
                new GlowSyncPacket(positions, levels));
    }

    /**
     * Lowest priority makes this run after the other handlers of the event, and any break at a
     * position clears its glow.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            get(level).set(level, event.getPos(), 0);
        }
    }

    @SubscribeEvent
    public static void onExplode(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel level) {
            GlowData data = get(level);
            // Skips walking the affected blocks when the level has no glows at all.
            if (data.glow.isEmpty()) {
                return;
            }
            for (BlockPos pos : event.getAffectedBlocks()) {
                data.set(level, pos, 0);
            }
        }
    }
}
