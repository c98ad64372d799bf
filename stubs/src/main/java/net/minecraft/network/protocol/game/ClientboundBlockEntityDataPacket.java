// Stand-in for net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket: only what this project calls.
package net.minecraft.network.protocol.game;

public class ClientboundBlockEntityDataPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {
    public static ClientboundBlockEntityDataPacket m_195640_(net.minecraft.world.level.block.entity.BlockEntity blockEntity) {
        // The block entity is ignored, unlike in Minecraft.
        return new ClientboundBlockEntityDataPacket();
    }
}
