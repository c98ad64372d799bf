// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener: only what this project calls.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    private final ClientAdvancements advancements = new ClientAdvancements();
    /** getAdvancements */
    public ClientAdvancements m_105145_() {
        return advancements;
    }
    /** Commands sent, without the slash. */
    public final java.util.List<String> sentCommands = new java.util.ArrayList<>();
    /** sendCommand */
    public void m_246623_(String command) {
        // Recorded only, never sent to a server.
        sentCommands.add(command);
    }
    /** The server this connection belongs to; null in singleplayer. */
    public ServerData serverData;
    /** getServerData */
    public ServerData m_245416_() {
        return serverData;
    }
}
