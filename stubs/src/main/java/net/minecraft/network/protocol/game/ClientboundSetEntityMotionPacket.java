// Stand-in for net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket: only what this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    /**
     * Ignores the entity, unlike Minecraft.
     */
    public ClientboundSetEntityMotionPacket(Entity entity) {
    }
}
