/*
 * Checks that the client's copy of the home boon eat counts is reset to zero when the logging-out
 * event is posted through TestMod.
 */
package com.wellevo.linggango.linggango_tweaks.home;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;

import org.junit.jupiter.api.Test;

class HomeBoonsClientTest {

    @Test
    void leavingAWorldForgetsTheClientsEatCounts() {
        TestMod.start();
        // Sets nonzero counts first, so that the reset can be seen.
        HomeBoons.setClient(new int[]{4, 2});
        TestMod.post(new ClientPlayerNetworkEvent.LoggingOut(null));
        assertEquals(0, HomeBoons.clientCount(HomeBoon.values()[0]));
        assertEquals(0, HomeBoons.clientCount(HomeBoon.values()[1]));
    }
}
