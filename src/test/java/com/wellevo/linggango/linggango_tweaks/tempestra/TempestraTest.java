/*
 * Tests four lightning features. A freshly joined bolt strikes again at its fork, while one loaded
 * from disk does not. A HEAVY storm adds extra strikes until thunder stops, and then the type
 * reads THUNDER_STORM. The tempestra weather command sets the tier and weather for a level-2
 * source and refuses a level-0 source. LightningShape.fork gives equal results for equal inputs.
 * Each test builds its own TestWorld.create world, whose near, added, ground, weather and rng
 * fields the test sets or reads.
 */
package com.wellevo.linggango.linggango_tweaks.tempestra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fml.LogicalSide;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TempestraTest {
    @BeforeAll
    static void start() {
        TestMod.start();
    }

    /** Records the lightning hits it takes. */
    static final class Target extends Entity {
        /**
         * hits counts calls to the m_8038_ override, which ignores both its arguments.
         */
        int hits;

        Target(ServerLevel level) {
            // The entity type passed to the superclass is null, since only the hit counter
            // matters.
            super(null, level);
        }

        @Override
        public void m_8038_(ServerLevel level, LightningBolt bolt) {
            hits++;
        }
    }

    /**
     * The seed goes into f_20859_ and the bolt is placed at 0.5, 64, 0.5. The last test relies on
     * seed 9 giving the same fork as a direct fork call at that point.
     */
    private static LightningBolt bolt(TestWorld world, long seed) {
        LightningBolt bolt = EntityType.f_20465_.m_20615_(world);
        bolt.f_20859_ = seed;
        bolt.m_20219_(new Vec3(0.5, 64, 0.5));
        return bolt;
    }

    @Test
    void freshBoltStrikesAgainAtItsFork() {
        TestWorld world = TestWorld.create();
        Target target = new Target(world);
        // The target is added to the world's near list so the forked strike can reach it.
        world.near.add(target);

        // The third argument is false, a fresh join, so the fork strikes and hits rises to 1.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(bolt(world, 42L), world, false));
        assertEquals(1, target.hits);

        // A bolt read back from disk never forks again.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(bolt(world, 42L), world, true));
        assertEquals(1, target.hits);
    }

    @Test
    void heavyStormAddsExtraStrikesUntilItEnds() {
        TestWorld world = TestWorld.create();
        world.thundering = world.raining = true;
        // HEAVY is set on the server's weather state before any tick is posted.
        TempestraWeather.get(world.m_7654_()).setType(TempestraWeather.Type.HEAVY);
        LevelChunk chunk = new LevelChunk(new ChunkPos(2, 3));
        // rng().nextInt is pinned to 0, so any roll drawn from it comes out 0.
        world.rng().nextInt = 0;

        // Each round posts an END-phase server level tick and then calls tickExtraLightning on the
        // same chunk.
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, world));
        TempestraLightning.tickExtraLightning(world, chunk);
        // Heavy is 2x by default: one extra full-odds roll, which the pinned random wins.
        assertEquals(1, world.added.size());

        // With thundering cleared, the next round adds no bolt, so added stays at 1 and the tier
        // reads THUNDER_STORM.
        world.thundering = false;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, world));
        TempestraLightning.tickExtraLightning(world, chunk);
        assertEquals(1, world.added.size());
        assertEquals(TempestraWeather.Type.THUNDER_STORM, TempestraWeather.get(world.m_7654_()).type());
    }

    @Test
    void weatherCommandSetsTierAndStartsStorm() throws CommandSyntaxException {
        TestWorld world = TestWorld.create();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // The operator source has permission level 2, while the player source further down has 0.
        CommandSourceStack op = new CommandSourceStack(world.m_7654_(), 2);

        // The command returns the 600 duration it was given, and world.weather holds 0, 600, 1, 1
        // afterwards.
        assertEquals(600, dispatcher.execute("tempestra weather medium_thunder_storm 600", op));
        assertEquals(TempestraWeather.Type.MEDIUM, TempestraWeather.get(world.m_7654_()).type());
        assertArrayEquals(new int[] {0, 600, 1, 1}, world.weather);
        // The query answers with the multiplier in percent.
        assertEquals(150, dispatcher.execute("tempestra weather", op));

        CommandSourceStack player = new CommandSourceStack(world.m_7654_(), 0);
        // The same command from a level-0 source fails with a CommandSyntaxException instead of
        // running.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("tempestra weather heavy_thunder_storm", player));
    }

    @Test
    void forkIsFixedBySeedAndNeedsRoomAndPermission() {
        Vec3 strike = new Vec3(0.5, 64, 0.5);
        // Two calls with seed 9 and height 128 give equal Optionals. With 66 in the last argument,
        // the result is empty.
        assertEquals(LightningShape.fork(strike, 9L, 128), LightningShape.fork(strike, 9L, 128));
        assertTrue(LightningShape.fork(strike, 9L, 66).isEmpty());

        TestWorld world = TestWorld.create();
        LightningShape.Fork fork = LightningShape.fork(strike, 9L, 128).orElseThrow();
        Vec3 end = fork.end();
        // The secondary impact of a seed-9 bolt lands at the fork end's x and z, with y set to 64.
        assertEquals(new Vec3(end.f_82479_, 64, end.f_82481_), LightningShape.secondaryImpact(bolt(world, 9L), world).orElseThrow());

        // Ground rising to the branch point swallows the fork.
        world.ground = (int) Math.ceil(fork.branch().f_82480_);
        assertTrue(LightningShape.secondaryImpact(bolt(world, 9L), world).isEmpty());

        // This bolt answers false to tempestra$allowsSplitting and ignores the setter.
        // secondaryImpact on it is empty even with ground back at 64.
        final class Channeled extends LightningBolt implements SplitAllowed {
            Channeled() {
                super(EntityType.f_20465_, world);
            }

            @Override public boolean tempestra$allowsSplitting() { return false; }
            @Override public void tempestra$setAllowsSplitting(boolean allowsSplitting) { }
        }
        // ground is set back to 64 so only the split flag can explain the empty result below.
        world.ground = 64;
        assertTrue(LightningShape.secondaryImpact(new Channeled(), world).isEmpty());
    }
}
