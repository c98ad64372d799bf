// Stand-in for net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket: only what this project calls.
package net.minecraft.network.protocol.game;
import net.minecraft.network.chat.Component;

public class ClientboundSetTitleTextPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {

    private final Component text;
    public ClientboundSetTitleTextPacket(Component text) {
        this.text = text;
    }
}
