/*
 * A server overworld whose weather, ground height, nearby entities and players are public fields
 * the tests set directly. Entity spawns and weather changes are recorded here rather than acted
 * on. create builds a Server, which constructs this world with a seeded Rng and installs it as its
 * overworld. Code that reaches the level through that server therefore gets this same object.
 */
package com.wellevo.linggango.linggango_tweaks.tempestra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.phys.AABB;

/** An overworld the tests set up by hand: weather flags, flat ground, and what sits in it. */
public class TestWorld extends ServerLevel {
    public boolean thundering;
    public boolean raining;
    public int ground = 64;
    public final List<Entity> near = new ArrayList<>();
    public final List<Entity> added = new ArrayList<>();
    public final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Null until m_8606_ runs; after that it holds clear, time, rain and thunder, with the flags
     * stored as 1 or 0, so (0, 6000, true, false) is kept as {0, 6000, 1, 0}.
     */
    public int[] weather;

    TestWorld(MinecraftServer server, Rng random) {
        super(server, Level.f_46428_, random);
    }

    public static TestWorld create() {
        return new Server().world;
    }

    public Rng rng() {
        // The cast holds because every TestWorld is constructed with an Rng, and create always
        // passes a new one.
        return (Rng) m_213780_();
    }

    @Override public boolean m_46470_() { return thundering; }
    @Override public boolean m_46471_() { return raining; }
    @Override public boolean m_46758_(BlockPos pos) { return raining; }
    /**
     * The heightmap type and column are ignored, so every x, z reports the same ground height.
     */
    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return ground; }
    @Override public List<ServerPlayer> m_6907_() { return players; }
    @Override public boolean m_7967_(Entity entity) { return added.add(entity); }
    @Override public void m_8606_(int clear, int time, boolean rain, boolean thunder) {
        weather = new int[] {clear, time, rain ? 1 : 0, thunder ? 1 : 0};
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        // The box is never consulted, so every entity in near is a candidate wherever it stands;
        // only the excluded entity and those the filter rejects drop out.
        return near.stream().filter(e -> e != except && filter.test(e)).toList();
    }

    /** A seeded random whose next whole number can be pinned. */
    public static final class Rng extends LegacyRandomSource {
        public Integer nextInt;

        public Rng() {
            super(7L);
        }

        /**
         * A pinned value is returned on every call until it is reset to null, even when it is not
         * below bound: with 5 pinned and a bound of 3, the result is 5.
         */
        @Override public int m_188503_(int bound) { return nextInt != null ? nextInt : super.m_188503_(bound); }
    }

    public static final class Server extends MinecraftServer {
        public final TestWorld world;

        Server() {
            super(Thread.currentThread(), null, null);
            world = new TestWorld(this, new Rng());
            overworld = world;
        }
    }
}
