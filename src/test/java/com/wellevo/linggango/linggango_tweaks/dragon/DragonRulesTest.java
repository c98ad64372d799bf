/*
 * Tests DragonConfig loading, the range of DragonNetwork.mark, and switching dragon phases through
 * DragonMoves. playerAt puts ServerPlayers into a TestWorld's player list, which mark reads to
 * pick its recipients. Deliveries are counted on the static DragonNetwork.CHANNEL relative to the
 * count before the call, because earlier tests may already have sent packets. DragonMoves.go sets
 * a phase on the dragon's phase manager and returns that phase's instance, and the same instance
 * comes back when that phase is selected again.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DragonRulesTest {
    @BeforeAll
    static void start() {
        TestMod.start();
    }

    /**
     * Places the player at y 64 and z 0, so with a mark at the origin the distance is just x.
     */
    private static ServerPlayer playerAt(TestWorld world, double x) {
        ServerPlayer player = new ServerPlayer(null, world);
        player.m_6034_(x, 64, 0);
        world.players.add(player);
        return player;
    }

    @Test
    void configIsRegisteredAndLoadedFromItsFile() {
        assertNotNull(TestMod.config("linggango-dragon.toml"));
        assertTrue(java.nio.file.Files.exists(TestMod.configFile(TestMod.config("linggango-dragon.toml"))));
        assertTrue(DragonConfig.SPEC.isLoaded());
        assertEquals(DragonConfig.ENABLED.get(), DragonConfig.on());
    }

    @Test
    void markPacketReachesOnlyPlayersWithinRange() {
        TestWorld world = TestWorld.create();
        playerAt(world, 10);
        // 159 and 160 sit on either side of the range edge that mark uses.
        playerAt(world, 159);
        playerAt(world, 160);
        SimpleChannel channel = DragonNetwork.CHANNEL;
        // The channel is shared, so only deliveries added after this count are checked.
        int before = channel.getDeliveries().size();

        DragonNetwork.mark(world, new Vec3(0, 64, 0), 4f, 20);

        // A player exactly 160 blocks away gets nothing; the two nearer ones get the mark, decoded.
        assertEquals(before + 2, channel.getDeliveries().size());
        // The first delivery added by this call. A positive byte count shows the message went
        // through encoding.
        SimpleChannel.Delivery delivery = channel.getDeliveries().get(before);
        assertInstanceOf(DragonNetwork.Fx.class, delivery.message);
        assertTrue(delivery.bytes > 0);
    }

    @Test
    void movesAreRegisteredPhasesAndSwitchThroughTheManager() {
        TestWorld world = TestWorld.create();
        EnderDragon dragon = new EnderDragon(null, world);
        // The two moves must have different m_31405_ values, or the phase manager could not tell
        // them apart.
        assertNotEquals(DragonMoves.ROAR.m_31405_(), DragonMoves.GROUND.m_31405_());

        RoarPhase roar = DragonMoves.go(dragon, DragonMoves.ROAR);
        assertSame(roar, dragon.m_31157_().m_31415_());
        assertSame(DragonMoves.ROAR, roar.m_7309_());
        // Switching back to a phase reuses its instance and restarts its tick count.
        roar.m_6989_();
        DragonMoves.go(dragon, DragonMoves.GROUND);
        assertSame(roar, DragonMoves.go(dragon, DragonMoves.ROAR));
        assertEquals(0f, roar.time(0f));
        // On the server the grounded flag is the stored one, off until a move sets it.
        assertFalse(DragonMoves.grounded(dragon));
    }
}
