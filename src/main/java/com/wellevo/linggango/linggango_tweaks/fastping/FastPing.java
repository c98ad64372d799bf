package com.wellevo.linggango.linggango_tweaks.fastping;

import com.google.common.net.InetAddresses;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import net.minecraft.client.multiplayer.resolver.ResolvedServerAddress;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

/**
 * Shortens address handling when joining or pinging a multiplayer server.
 *
 * <p>Resolved addresses of literal hosts are labelled with the literal as their
 * host name, and SRV redirect lookups for host names are cached for a
 * configurable number of seconds.
 */
public final class FastPing {
    /** The one port the SRV lookup - and therefore every redirect - applies to. */
    private static final int SRV_PORT = 25565;
    /** Upper bound on remembered lookups, a guard against runaway growth only. */
    private static final int MAX_REMEMBERED = 256;
    /**
     * How long one lookup may take before a missing SRV redirect is no longer
     * cached.
     *
     * <p>A miss is cached like a hit, but only when the lookup came back quickly;
     * a slow empty answer may be a busy or unreachable DNS server rather than a
     * genuine miss.
     */
    private static final long SLOW_MISS_NANOS = TimeUnit.MILLISECONDS.toNanos(500);

    /** Redirects by lower-cased host name. Only the default port is cached. */
    private static final Map<String, Remembered> LOOKUPS = new ConcurrentHashMap<>();

    /** A cached lookup result, hit or miss, with the time it was stored. */
    private record Remembered(Optional<ServerAddress> redirect, long storedAt) {
    }

    private FastPing() {
    }

    /**
     * Whether the host is already a literal IP address rather than a name.
     */
    public static boolean isLiteral(String host) {
        // An empty host is checked first and treated as a name, never as a literal.
        return !host.isEmpty() && InetAddresses.isInetAddress(host);
    }

    /**
     * Replaces the resolver's address with an equivalent one carrying the
     * literal host as its host name.
     *
     * <p>An empty result, a disabled setting, a host that is not a literal
     * address, or an address the JDK cannot rebuild is passed through
     * unchanged.
     */
    public static Optional<ResolvedServerAddress> pin(ServerAddress address, Optional<ResolvedServerAddress> resolved) {
        if (resolved.isEmpty() || !DisplayClientConfig.fastPingEnabled()) {
            return resolved;
        }
        String host = address.m_171863_();
        if (!isLiteral(host)) {
            return resolved;
        }
        InetSocketAddress socket = resolved.get().m_142641_();
        InetAddress ip = socket.getAddress();
        if (ip == null) {
            return resolved;
        }
        try {
            // Same address bytes, labelled with the literal host.
            InetAddress named = InetAddress.getByAddress(host, ip.getAddress());
            return Optional.of(ResolvedServerAddress.m_171845_(new InetSocketAddress(named, socket.getPort())));
        } catch (UnknownHostException e) {
            return resolved;
        }
    }

    /**
     * Caches the SRV redirect lookup per host name for the configured number of seconds.
     */
    public static Optional<ServerAddress> lookupRedirect(ServerAddress address, Supplier<Optional<ServerAddress>> lookup) {
        return lookupRedirect(address, DisplayClientConfig.fastPingEnabled(), DisplayClientConfig.fastPingLookupCacheSeconds(), lookup);
    }

    static Optional<ServerAddress> lookupRedirect(ServerAddress address, boolean enabled, int cacheSeconds, Supplier<Optional<ServerAddress>> lookup) {
        if (!enabled) {
            return lookup.get();
        }
        // Nothing to look up for a literal address or localhost.
        String host = address.m_171863_();
        if (isLiteral(host) || "localhost".equalsIgnoreCase(host)) {
            return Optional.empty();
        }
        // Zero or negative seconds give a non-positive TTL, which turns caching off and makes
        // every call run the lookup.
        long ttl = TimeUnit.SECONDS.toNanos(cacheSeconds);
        // Any port other than 25565 bypasses the cache, so an entry is only ever stored for the
        // default port.
        if (ttl <= 0 || address.m_171866_() != SRV_PORT) {
            return lookup.get();
        }
        // Host names are case-insensitive, so "Play.Example" and "play.example" share one entry.
        String key = host.toLowerCase(Locale.ROOT);
        long start = System.nanoTime();
        Remembered known = LOOKUPS.get(key);
        // The nanoTime values are compared by difference, which stays correct even if the counter
        // wraps around.
        if (known != null && start - known.storedAt() < ttl) {
            return known.redirect();
        }
        Optional<ServerAddress> found = lookup.get();
        // A hit is always stored, while a miss is stored only when it came back within 500 ms.
        if (found.isPresent() || System.nanoTime() - start < SLOW_MISS_NANOS) {
            // Two threads can both pass this check, so the map may briefly go slightly past 256
            // entries.
            if (LOOKUPS.size() >= MAX_REMEMBERED) {
                // A bound only, not an eviction policy.
                LOOKUPS.clear();
            }
            // The time stored is taken after the lookup, so the TTL is counted from when the
            // answer arrived.
            LOOKUPS.put(key, new Remembered(found, System.nanoTime()));
        }
        return found;
    }
}
