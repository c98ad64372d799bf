/*
 * Checks that PitTeleportPacket.teleport moves a player holding "macabre:crystalized_blood" into
 * MacabreVault.PIT_DIMENSION and sets them down on its floor. PitServer answers m_129880_ with a
 * pit level whose states depend only on height. The player's connection is replaced so the
 * position sent to the client can be captured and compared.
 */
package com.wellevo.linggango.linggango_tweaks.macabre;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.network.PitTeleportPacket;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

import org.junit.jupiter.api.Test;

class PitArrivalTest {

    /** The Pit: stone below y -10, air above. */
    static final class PitServer extends MinecraftServer {
        /**
         * Fixed seeds (3 for the pit, 4 for the overworld) keep each level's random sequence the
         * same on every run.
         */
        final ServerLevel pit = new ServerLevel(this, MacabreVault.PIT_DIMENSION, new LegacyRandomSource(3L)) {
            @Override
            public BlockState m_8055_(BlockPos pos) {
                // Any y below -10 gives the first state and y -10 or above gives the second. So y
                // -11 is the top solid height and y -10 the lowest open one.
                return (pos.m_123342_() < -10 ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
            }
        };

        PitServer() {
            super(Thread.currentThread(), null, null);
            // The overworld is assigned after the super call. In m_129880_, any key other than the
            // pit falls through to the superclass lookup.
            overworld = new ServerLevel(this, Level.f_46428_, new LegacyRandomSource(4L));
        }

        @Override
        public ServerLevel m_129880_(ResourceKey<Level> dimension) {
            // Compares the key by identity against PIT_DIMENSION.
            return dimension == MacabreVault.PIT_DIMENSION ? pit : super.m_129880_(dimension);
        }
    }

    @Test
    void crystalizedBloodSendsThePlayerOntoTheFloorOfThePitAndTellsTheClient() {
        TestMod.start();
        PitServer server = new PitServer();
        ServerPlayer player = new ServerPlayer(null, server.m_129783_());
        // A one-slot holder lets the anonymous listener hand back the coordinates it receives.
        double[][] synced = new double[1][];
        // Overriding m_9774_ on a replacement f_8906_ records x, y and z instead of sending them.
        // The two rotation arguments are dropped.
        player.f_8906_ = new ServerGamePacketListenerImpl() {
            @Override
            public void m_9774_(double x, double y, double z, float yRot, float xRot) {
                synced[0] = new double[] {x, y, z};
            }
        };
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Tweaks.item("macabre:crystalized_blood")));

        // teleport returns true when the move took place.
        assertTrue(PitTeleportPacket.teleport(player));

        assertSame(server.pit, player.m_9236_());
        // 0.5, -10, 0.5 is the centre of block x 0, z 0, at the first open height just above the
        // stone.
        assertArrayEquals(new double[] {0.5, -10, 0.5}, synced[0]);
    }
}
