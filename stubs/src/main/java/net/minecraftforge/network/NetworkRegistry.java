// Stand-in for net.minecraftforge.network.NetworkRegistry: only what this project calls.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    /** A new channel; the version predicates are kept (acceptsClientVersion/acceptsServerVersion on the channel). */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        synchronized (CHANNELS) {
            // A repeated name replaces the old channel here; Forge throws
            // IllegalArgumentException.
            CHANNELS.put(name, channel);
        }
        return channel;
    }

    /** Every channel made so far, by name. */
    public static Map<ResourceLocation, SimpleChannel> channels() {
        synchronized (CHANNELS) {
            return Map.copyOf(CHANNELS);
        }
    }
}
