/*
 * Drives the weather particle spawner with end-phase client tick events against a fake level and
 * player, and collects each particle it spawns through a replaced particle engine. One case checks
 * that rain spawns only weather particles over 80 ticks. Others check that nothing spawns for a
 * biome with no precipitation, for a player under water, or with the particle option set to
 * minimal. State is shared across cases through the static Minecraft instance and the spawned
 * list, and each case resets it before it ticks.
 */
package com.wellevo.linggango.linggango_tweaks.weather;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WeatherParticlesTest {
    /**
     * Shared by all cases and cleared only on entering a world, so a case's count holds just the
     * particles from its own ticks.
     */
    static final List<Particle> SPAWNED = new ArrayList<>();
    /**
     * Built once before all tests. The cases swap its level, player and options fields in place.
     */
    static Minecraft mc;

    /** A rainy level: flat ground at 64 and one biome everywhere. */
    static final class Rainy extends ClientLevel {
        Rainy(Biome.Precipitation precipitation) {
            super(Level.f_46428_, new TestWorld.Rng());
            this.precipitation = precipitation;
        }

        final Biome.Precipitation precipitation;

        /**
         * Fixed at 1 for any partial tick.
         */
        @Override public float m_46722_(float partialTick) { return 1.0F; }
        /**
         * Every column and heightmap type gives 64, the height at which the player is placed.
         */
        @Override public int m_6924_(Heightmap.Types type, int x, int z) { return 64; }
        /**
         * Each lookup returns a new biome that carries the precipitation given to the constructor.
         */
        @Override public Holder<Biome> m_204166_(BlockPos pos) { return () -> new Biome(precipitation); }
    }

    /**
     * A player standing at (0, 64, 0) on the flat ground. The test sets the underwater flag
     * directly, and the overridden check returns it.
     */
    static final class Player extends LocalPlayer {
        boolean underwater;

        Player(Level level) {
            super(null, level);
            m_20219_(new Vec3(0, 64, 0));
        }

        @Override public boolean m_5842_() { return underwater; }
    }

    @BeforeAll
    static void start() {
        TestMod.start();
        // Both provider calls are made once with a null argument, one for each flag value, before
        // any case runs.
        WeatherParticles.provider(null, true);
        WeatherParticles.provider(null, false);
        mc = new Minecraft(Thread.currentThread());
        // Each particle passed to the engine's add method goes into the list instead of being
        // rendered.
        mc.f_91061_ = new ParticleEngine() {
            @Override public void m_107344_(Particle particle) { SPAWNED.add(particle); }
        };
    }

    private static void ticks(int count) {
        // Posts only end-phase client ticks, on Forge's global bus, which is the bus the spawner
        // is expected to listen on.
        for (int i = 0; i < count; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private static void enter(Biome.Precipitation precipitation) {
        // Leaving the world drops the intensity, so each case ramps in from zero.
        mc.f_91073_ = null;
        // One tick with no level loaded, run before the new level is set.
        ticks(1);
        mc.f_91073_ = new Rainy(precipitation);
        mc.f_91074_ = new Player(mc.f_91073_);
        // Cleared after setup, so only the ticks that follow are counted.
        SPAWNED.clear();
    }

    @Test
    void rainFallsAroundThePlayerOnClientTicks() {
        enter(Biome.Precipitation.RAIN);
        ticks(80);
        // At least one particle is enough here. The next assertion requires every particle to be a
        // weather particle.
        assertFalse(SPAWNED.isEmpty());
        assertTrue(SPAWNED.stream().allMatch(WeatherParticle.class::isInstance));
    }

    @Test
    void nothingFallsForWrongBiomeUnderwaterOrMinimalParticles() {
        enter(Biome.Precipitation.NONE);
        ticks(80);
        assertEquals(0, SPAWNED.size());

        enter(Biome.Precipitation.RAIN);
        ((Player) mc.f_91074_).underwater = true;
        ticks(80);
        assertEquals(0, SPAWNED.size());

        enter(Biome.Precipitation.RAIN);
        Options before = mc.f_91066_;
        // Only the particle option getter is overridden, and it always reports minimal.
        mc.f_91066_ = new Options() {
            @Override public OptionInstance<ParticleStatus> m_231929_() { return new OptionInstance<>(ParticleStatus.MINIMAL); }
        };
        ticks(80);
        // Restored before the assertion, so a failing count does not leave the later cases with
        // minimal particles.
        mc.f_91066_ = before;
        assertEquals(0, SPAWNED.size());
    }
}
