/*
 * Gives the shrimple tests a ServerLevel whose blocks, fluids, biome, time, entity additions and
 * player list come from public fields, so tests set or read those fields directly. By default,
 * positions below floor are stone and the rest are air, with water from floor up to seaLevel.
 * Blocks set through m_7731_ go into the blocks map, override that default and stop the position
 * counting as water.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** A level for the shrimple tests: stone below y 60, water from 60 to the sea level, air above. */
public class ShrimpleWorld extends ServerLevel {
    /**
     * One shared block serves every position below floor.
     */
    public static final Block STONE = new Block(BlockBehaviour.Properties.m_284310_());

    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final List<Entity> added = new ArrayList<>();
    public final List<ServerPlayer> players = new ArrayList<>();
    /**
     * floor and seaLevel bound the water band inclusively. With 60 and 63, y 60 to 63 are water, y
     * 59 is stone and y 64 is air with no fluid.
     */
    public int floor = 60;
    public int seaLevel = 63;
    public boolean cold;
    public long time;

    public ShrimpleWorld() {
        this(Level.f_46428_);
    }

    public ShrimpleWorld(net.minecraft.resources.ResourceKey<Level> dimension) {
        // Each world gets its own server object and a random source seeded with 5, so draws repeat
        // from run to run.
        super(new MinecraftServer(Thread.currentThread(), null, null), dimension, new LegacyRandomSource(5L));
    }

    @Override public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return pos.m_123342_() < floor ? STONE.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    @Override public FluidState m_6425_(BlockPos pos) {
        // Water needs both bounds and no entry in blocks, so placing any block there, even air,
        // takes the water away.
        boolean water = !blocks.containsKey(pos) && pos.m_123342_() >= floor && pos.m_123342_() <= seaLevel;
        return (water ? Fluids.f_76193_ : Fluids.f_76191_).m_76145_();
    }

    @Override public Holder<Biome> m_204166_(BlockPos pos) {
        // A new biome is made per call, and its m_198904_ reads cold when asked, so changing cold
        // takes effect on the next query.
        Biome biome = new Biome(Biome.Precipitation.RAIN) {
            @Override public boolean m_198904_(BlockPos at) { return cold; }
        };
        return () -> biome;
    }

    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The map is keyed by pos.m_7949_() rather than pos itself.
        blocks.put(pos.m_7949_(), state);
        return true;
    }

    @Override public long m_46467_() { return time; }
    /**
     * Every added entity is kept in added, and ArrayList.add always reports true.
     */
    @Override public boolean m_7967_(Entity entity) { return added.add(entity); }
    @Override public List<ServerPlayer> m_6907_() { return players; }
}
