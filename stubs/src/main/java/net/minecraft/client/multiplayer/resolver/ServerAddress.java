// Stand-in for net.minecraft.client.multiplayer.resolver.ServerAddress: only what this project calls.
package net.minecraft.client.multiplayer.resolver;

public final class ServerAddress {
    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String m_171863_() {
        return host;
    }

    public int m_171866_() {
        return port;
    }
}