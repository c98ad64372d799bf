/*
 * Tests FastPing.lookupRedirect with a supplier that counts its calls and always returns one
 * redirect. Lookups are cached by host name without regard to case, and literal addresses and
 * localhost never call the supplier. A port other than 25565, a cache time of 0 or caching
 * switched off each make every call look up again.
 */
package com.wellevo.linggango.linggango_tweaks.fastping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.junit.jupiter.api.Test;

class FastPingTest {
    /**
     * Counted per test, since JUnit creates a new instance of the class for each test method.
     */
    private final AtomicInteger lookups = new AtomicInteger();
    private final ServerAddress redirect = new ServerAddress("mc.example.net", 25570);
    private final Supplier<Optional<ServerAddress>> lookup = () -> {
        lookups.incrementAndGet();
        return Optional.of(redirect);
    };

    @Test
    void redirectLookupsAreCachedPerHostName() {
        // Two spellings of the same host: the second is served from the cache, so the supplier
        // runs once.
        assertEquals(Optional.of(redirect), FastPing.lookupRedirect(new ServerAddress("Play.Example.org", 25565), true, 60, lookup));
        assertEquals(Optional.of(redirect), FastPing.lookupRedirect(new ServerAddress("play.example.org", 25565), true, 60, lookup));
        assertEquals(1, lookups.get());
    }

    @Test
    void literalsSkipAndOtherPortsOrNoCachingAlwaysLookUp() {
        // Literals and localhost come back empty without calling the supplier.
        assertTrue(FastPing.lookupRedirect(new ServerAddress("127.0.0.1", 25565), true, 60, lookup).isEmpty());
        assertTrue(FastPing.lookupRedirect(new ServerAddress("localhost", 25565), true, 60, lookup).isEmpty());
        assertEquals(0, lookups.get());

        // Port 25566 twice gives two lookups; a cache time of 0 and caching off give one each,
        // four in all.
        FastPing.lookupRedirect(new ServerAddress("other.example.org", 25566), true, 60, lookup);
        FastPing.lookupRedirect(new ServerAddress("other.example.org", 25566), true, 60, lookup);
        FastPing.lookupRedirect(new ServerAddress("third.example.org", 25565), true, 0, lookup);
        FastPing.lookupRedirect(new ServerAddress("third.example.org", 25565), false, 60, lookup);
        assertEquals(4, lookups.get());
    }
}
