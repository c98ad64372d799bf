/*
 * Checks the client play-time counter and how its value is shown. ServerPlayTimeTracker counts
 * client ticks against the address in the connection's serverData. PlayTimeDisplay.format turns a
 * tick count into a minutes or hours string.
 */
package com.wellevo.linggango.linggango_tweaks.client.playtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.Test;

class PlayTimeTest {

    @Test
    void eachClientTickOnAServerCountsTowardsItsAddressOnly() throws ReflectiveOperationException {
        TestMod.start();
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        ClientPacketListener connection = new ClientPacketListener();
        connection.serverData = new ServerData("Friends", "play.example.net", false);
        // The private connection field is set by reflection and cleared in finally, so the tracker
        // sees a server only during these ticks.
        Field field = Minecraft.class.getDeclaredField("connection");
        field.setAccessible(true);
        field.set(mc, connection);
        try {
            // The test compares against the count from before, since the same address may already
            // have ticks from earlier tests in this JVM.
            int before = ServerPlayTimeTracker.get("play.example.net");
            for (int i = 0; i < 3; i++) {
                TestMod.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                // End-phase ticks are not counted again.
                TestMod.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            }
            assertEquals(before + 3, ServerPlayTimeTracker.get("play.example.net"));
            // An address that was never connected reads 0.
            assertEquals(0, ServerPlayTimeTracker.get("other.example.net"));
        } finally {
            field.set(mc, null);
        }
    }

    @Test
    void playTimeReadsInMinutesThenHours() {
        // Counts are ticks. Zero gives null, and 20 ticks (1 s) still read 1m. 2400 ticks (120 s)
        // read 2m, 108000 ticks (5400 s) read 1.5h, and 360000000 ticks read 5000h.
        assertNull(PlayTimeDisplay.format(0));
        assertEquals("1m", PlayTimeDisplay.format(20));
        assertEquals("2m", PlayTimeDisplay.format(2400));
        assertEquals("1.5h", PlayTimeDisplay.format(108000));
        assertEquals("5000h", PlayTimeDisplay.format(360000000));
    }
}
