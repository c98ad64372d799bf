/*
 * Checks how RingPickPacket accepts a ring path and a mana source for a player, both through
 * direct apply calls and through the channel, which setUp points at a fresh TestWorld player. A
 * pick of both needs the difficulty to reach the chaos tier. A successful pick is recorded once,
 * and later picks are refused. The last test reads the path and source lists that
 * RingSelectionScreen offers.
 */
package com.wellevo.linggango.linggango_tweaks.ring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.difficulty_enhancement.core.DifficultyState;
import com.wellevo.linggango.difficulty_enhancement.core.Modifier;
import com.wellevo.linggango.difficulty_enhancement.core.Modifiers;
import com.wellevo.linggango.difficulty_enhancement.core.Tier;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RingPickPacketTest {
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestMod.start();
        player = new ServerPlayer(null, TestWorld.create());
        SimpleChannel.setClientPlayer(player);
    }

    @AfterEach
    void tearDown() {
        SimpleChannel.setClientPlayer(null);
    }

    @Test
    void aDualPickIsRefusedBelowTheChaosTier() {
        // With no difficulty modifiers active the tier is below chaos, so both is refused and
        // nothing is recorded.
        assertFalse(RingPickPacket.apply(player, "both", ManaChoice.MANA));
        assertFalse(RingPickPacket.hasPicked(player));
    }

    @Test
    void aDualPickRecordsTheManaSourceAndMarksThePlayer() {
        // The world's difficulty modifiers weigh up to the chaos tier.
        String mods = System.getProperty("standin.mods", "");
        System.setProperty("standin.mods", mods + ",difficulty_enhancement");
        ResourceLocation chaos = new ResourceLocation("difficulty_enhancement", "test_chaos");
        // One challenge modifier weighted at exactly Tier.CHAOS.threshold and active on the server
        // is enough to reach chaos.
        Modifiers.KNOWN.put(chaos, new Modifier(Modifier.Category.CHALLENGE, Tier.CHAOS.threshold, 0, Optional.empty(), Optional.empty()));
        DifficultyState.serverActive().add(chaos);
        try {
            // Sending inside try undoes the modifier and the property even if the send throws. The
            // pick is already stored, so the checks after finally still see it.
            RingPickPacket.CHANNEL.sendToServer(new RingPickPacket("both", ManaChoice.MANA));
        } finally {
            DifficultyState.serverActive().remove(chaos);
            Modifiers.KNOWN.remove(chaos);
            System.setProperty("standin.mods", mods);
        }
        assertTrue(RingPickPacket.hasPicked(player));
        assertEquals(ManaChoice.MANA, ManaChoice.of(player));
        assertTrue(ChaosRings.marked(player));
        // Only one pick per player.
        assertFalse(RingPickPacket.apply(player, "cursed", ""));
        assertEquals(ManaChoice.MANA, ManaChoice.of(player));
    }

    @Test
    void badPicksAreRefusedAndSinglePathsLeaveNoManaChoice() {
        assertFalse(RingPickPacket.apply(player, "gold", ""));
        // An unknown path, and an unknown mana source for both, are each refused without recording
        // a pick.
        assertFalse(RingPickPacket.apply(player, "both", "blood"));
        assertFalse(RingPickPacket.hasPicked(player));
        assertTrue(RingPickPacket.apply(player, "virtue", ""));
        assertEquals(ManaChoice.NONE, ManaChoice.of(player));
        assertFalse(ChaosRings.marked(player));
    }

    @Test
    void theSelectionScreenListsPathsAndSources() {
        // paths(true) offers one more path than the three of paths(false).
        assertEquals(4, RingSelectionScreen.paths(true).size());
        assertEquals(3, RingSelectionScreen.paths(false).size());
        assertEquals("cursed", RingSelectionScreen.paths(true).get(1).id);
        assertEquals(3, RingSelectionScreen.sources().size());
        assertEquals("CHAOS", RingSelectionScreen.eyebrowFor("both"));
        assertEquals(null, RingSelectionScreen.eyebrowFor("none"));
    }
}
