// Stand-in for net.minecraft.client.multiplayer.resolver.ResolvedServerAddress: only what this project calls.
package net.minecraft.client.multiplayer.resolver;

import java.net.InetSocketAddress;

public interface ResolvedServerAddress {
    InetSocketAddress m_142641_();

    static ResolvedServerAddress m_171845_(InetSocketAddress address) {
        return () -> address;
    }
}