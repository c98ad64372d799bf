/*
 * Checks the lumalight atmosphere on the client. A client tick event samples an atmosphere into
 * AtmosphereEngine, the fog-colour event is then tinted by it, and logging out clears it.
 * AtmosphereEngine.daylight maps a level's time to a 0 to 1 curve. Events go through TestMod.post
 * so the registered handlers run, and the shared Minecraft fields are reset in finally.
 */
package com.wellevo.linggango.linggango_tweaks.lumalight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;

class LumalightTest {

    /**
     * Builds a client level whose m_46468_ always returns the given dayTime, so a test picks the
     * time directly.
     */
    static ClientLevel at(long dayTime) {
        return new ClientLevel(Level.f_46428_, RandomSource.m_216327_()) {
            @Override
            public long m_46468_() {
                return dayTime;
            }
        };
    }

    @Test
    void aClientTickSamplesTheAtmosphereThatTintsTheFogUntilLogout() {
        TestMod.start();
        // Reuses an existing Minecraft instance when one is present.
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        ClientLevel level = at(6000L);
        LocalPlayer player = new LocalPlayer(null, level);
        // Both the level and the player must be set for the tick handler to sample.
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        try {
            TestMod.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            assertNotNull(AtmosphereEngine.current());
            // Fog starts as pure white (1, 1, 1), so any tint pulls the sum below 3.
            ViewportEvent.ComputeFogColor fog = TestMod.post(new ViewportEvent.ComputeFogColor(null, 0.0, 1F, 1F, 1F));
            assertTrue(fog.getRed() + fog.getGreen() + fog.getBlue() < 3F, "white fog is tinted by the biome");
            TestMod.post(new ClientPlayerNetworkEvent.LoggingOut(player));
            assertNull(AtmosphereEngine.current());
        } finally {
            // Resetting the static fields keeps this level and player out of other tests.
            mc.f_91073_ = null;
            mc.f_91074_ = null;
        }
    }

    @Test
    void daylightPeaksAtNoonAndIsGoneAtMidnight() {
        // At 6000 the result is 1, at 18000 it is 0, and -24000 gives 0.5, the same as 0 after
        // wrapping, halfway between the two.
        assertEquals(1F, AtmosphereEngine.daylight(at(6000L)), 1e-6F);
        assertEquals(0F, AtmosphereEngine.daylight(at(18000L)), 1e-6F);
        assertEquals(0.5F, AtmosphereEngine.daylight(at(-24000L)), 1e-6F, "negative times wrap");
    }
}
