// Stand-in for net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket: only what this project calls.
package net.minecraft.network.protocol.game;

public class ClientboundSetTitlesAnimationPacket implements net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> {

    private final int fadeIn;
    private final int stay;
    private final int fadeOut;
    public ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }
}
