// Stand-in for net.minecraft.network.protocol.game.ClientboundAddEntityPacket: only what this project calls.
package net.minecraft.network.protocol.game;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {

    private final int data;
    public ClientboundAddEntityPacket(Entity entity) {
        this(entity, 0);
    }
    public ClientboundAddEntityPacket(Entity entity, int data) {
        // Only data is kept, while Minecraft also records the entity.
        this.data = data;
    }
    /** getData */
    public int m_131509_() {
        return data;
    }
}
