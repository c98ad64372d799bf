// Stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl: only what this project calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    /** Packets sent, in order. */
    private final List<Packet<?>> sent = new ArrayList<>();

    /** send */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
    }
}
