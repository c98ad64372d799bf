/*
 * Checks the gate feature in three ways. The unlock mask packet must make a round trip into
 * GateClientState. Nothing is locked when no gates are configured. Gates.unlockedMask builds a bit
 * mask from the configured gates and the server's advancements.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.gate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

class GateNetworkTest {

    @Test
    void theUnlockMaskTravelsAsAVarIntAndLandsInTheClientState() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        new GateNetwork.MaskPacket(0b1011).toBytes(buf);
        // This reads back from the buffer just written; 0b1011 is 11, and the handler, run with a
        // client-bound context, stores it where GateClientState.mask reads it.
        GateNetwork.MaskPacket read = new GateNetwork.MaskPacket(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null, null);
        read.handle(() -> context);
        assertEquals(0b1011, GateClientState.mask());
    }

    @Test
    void withNoGatesConfiguredNothingIsLocked() {
        ServerPlayer player = Tweaks.player();
        assertNull(Gates.lockFor(player, new ItemStack(Tweaks.item("minecraft:netherite_sword"))));
        // A null player is accepted and also gets no lock.
        assertNull(Gates.lockFor(null, new ItemStack(Tweaks.item("minecraft:netherite_sword"))));
    }

    @Test
    void aPlayerWhoEarnedAGatesAdvancementHasItUnlocked() {
        TestMod.start();
        ResourceLocation exit = new ResourceLocation("linggango_test", "gate_exit");
        Advancement advancement = new Advancement(exit);
        // An anonymous server whose advancement lookup knows only gate_exit and returns null for
        // any other id.
        MinecraftServer server = new MinecraftServer(Thread.currentThread(), null, null) {
            final ServerAdvancementManager advancements = new ServerAdvancementManager() {
                @Override
                public Advancement m_136041_(ResourceLocation id) {
                    return exit.equals(id) ? advancement : null;
                }
            };

            @Override
            public ServerAdvancementManager m_129889_() {
                return advancements;
            }
        };
        ServerPlayer player = new ServerPlayer(null, new ServerLevel(server, Level.f_46428_, new LegacyRandomSource(1L)));
        List<? extends String> before = TweaksConfig.GATES.get();
        // Each entry is a gate name and an advancement id joined by "|"; with the first gate done
        // and the second unknown, only bit 0 is set, so bit 0 belongs to the first entry.
        TweaksConfig.GATES.set(List.of("first|linggango_test:gate_exit", "second|linggango_test:unknown"));
        try {
            // The first gate's advancement is done (it has no criteria left); the second is unknown to the server.
            assertEquals(0b01, Gates.unlockedMask(player));
        } finally {
            // Restored in finally, so a failing assertion does not leave these test gates in the
            // shared config for later tests.
            TweaksConfig.GATES.set(before);
        }
    }
}
