// Stand-in for net.minecraft.network.Connection: only what this project calls.
package net.minecraft.network;

public class Connection {
    private final boolean memory;

    public Connection() {
        this(false);
    }

    /** memory: true for the in-process connection of single player. */
    public Connection(boolean memory) {
        this.memory = memory;
    }

    /** isMemoryConnection */
    public boolean m_129531_() {
        // This is fixed at construction. Minecraft derives it from the type of the channel.
        return memory;
    }
}
