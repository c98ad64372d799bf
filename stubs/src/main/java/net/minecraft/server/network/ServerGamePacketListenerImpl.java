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
    /** send, plain name */
    public void send(Packet<?> packet) {
        m_9829_(packet);
    }
    /** Packets sent so far, oldest first. */
    public List<Packet<?>> sent() {
        return List.copyOf(sent);
    }
    private double[] teleport;
    /** teleport(x, y, z, yRot, xRot): records the target */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        // Only records the target; the real method moves the player and sends a packet.
        this.teleport = new double[] {x, y, z, yRot, xRot};
    }
}
