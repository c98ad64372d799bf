// Stand-in for net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket: only what this project calls.
package net.minecraft.network.protocol.game;
import net.minecraft.network.chat.Component;

public class ClientboundSetSubtitleTextPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {

    private final Component text;
    public ClientboundSetSubtitleTextPacket(Component text) {
        this.text = text;
    }
}
