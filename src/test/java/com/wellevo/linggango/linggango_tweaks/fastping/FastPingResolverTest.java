/*
 * Checks FastPing.pin. For a literal IP host it rebuilds the resolved address so that its host
 * name is that literal and its port is kept. A named host gets back the same Optional it passed
 * in, and an empty result stays empty.
 */
package com.wellevo.linggango.linggango_tweaks.fastping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Optional;

import net.minecraft.client.multiplayer.resolver.ResolvedServerAddress;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.junit.jupiter.api.Test;

/** The resolver's result as FastPing hands it back: literal hosts keep their literal as the host name. */
class FastPingResolverTest {

    @Test
    void aLiteralHostIsLabelledWithItselfAndNamesPassThrough() {
        TestMod.start();
        // A loopback address at port 25565, passed to pin as the resolved result in each case.
        Optional<ResolvedServerAddress> resolved = Optional.of(ResolvedServerAddress.m_171845_(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565)));

        InetSocketAddress pinned = FastPing.pin(new ServerAddress("127.0.0.1", 25565), resolved).orElseThrow().m_142641_();
        // The host name reads back as the literal that was typed.
        assertEquals("127.0.0.1", pinned.getAddress().getHostName());
        assertEquals(25565, pinned.getPort());

        // assertSame: the very same Optional comes back, not an equal one.
        assertSame(resolved, FastPing.pin(new ServerAddress("localhost", 25565), resolved));
        assertEquals(Optional.empty(), FastPing.pin(new ServerAddress("127.0.0.1", 25565), Optional.empty()));
    }
}
