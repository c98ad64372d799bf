/*
 * Provides a ServerLevel whose state lives in plain fields that the tests set and read: a block
 * map, a player list, an entity list and a game time. Overrides for block get and set, the time
 * query, player lookup by UUID, the player and entity lists, and entity adding route the code
 * under test to those fields. create builds a new Server whose overworld is this level, so each
 * call gives a separate world and server.
 */
package com.wellevo.linggango.linggango_tweaks.goety;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

/** A level the goety tests fill by hand: blocks, game time, players and entities. */
final class GoetyWorld extends ServerLevel {
    /**
     * The player entity type used by player(), built from ServerPlayer's constructor.
     */
    static final EntityType<ServerPlayer> PLAYER = new EntityType<>("minecraft:player", ServerPlayer::new);

    /**
     * Blocks set through the override are stored here; a position missing from the map falls back
     * to the superclass.
     */
    final Map<BlockPos, BlockState> blocks = new HashMap<>();
    final List<ServerPlayer> players = new ArrayList<>();
    final List<Entity> entities = new ArrayList<>();
    /**
     * The game time returned by the time override; tests assign it directly, and it starts at 0.
     */
    long time;

    private GoetyWorld(MinecraftServer server, ResourceKey<Level> dimension) {
        // The fixed seed 3 gives the level the same random sequence on every run.
        super(server, dimension, new LegacyRandomSource(3L));
    }

    /** A fresh overworld on its own server. */
    static GoetyWorld create() {
        return new Server().overworldLevel;
    }

    ServerPlayer player() {
        // Each new player goes into players, so the UUID lookup and the player list both find it.
        ServerPlayer player = new ServerPlayer(PLAYER, this);
        players.add(player);
        return player;
    }

    @Override public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : super.m_8055_(pos);
    }

    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored and the call always reports success, so the state stored here is
        // what the get override returns for an equal position.
        blocks.put(pos.m_7949_(), state);
        return true;
    }

    @Override public long m_46467_() { return time; }
    @Override public net.minecraft.world.entity.player.Player m_46003_(java.util.UUID id) {
        // A linear search over players, which gives null for an unknown id.
        return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }
    @Override public List<ServerPlayer> m_6907_() { return players; }
    @Override public Iterable<Entity> m_8583_() { return entities; }
    /**
     * Entities are appended in the order they are added, and tests rely on this when they read
     * entities.get(0) as the first spawn.
     */
    @Override public boolean m_7967_(Entity entity) { return entities.add(entity); }

    static final class Server extends MinecraftServer {
        final GoetyWorld overworldLevel;

        Server() {
            // Passes null for the other server parts and supplies only the overworld level.
            super(Thread.currentThread(), null, null);
            overworldLevel = new GoetyWorld(this, Level.f_46428_);
            // The inherited overworld field and the dimension lookup below both return this same
            // level.
            overworld = overworldLevel;
        }

        @Override
        public ServerLevel m_129880_(ResourceKey<Level> dimension) {
            // Only the overworld key resolves; any other dimension gives null.
            return dimension == Level.f_46428_ ? overworldLevel : null;
        }
    }
}
