// Stand-in for net.minecraft.network.protocol.game.ClientboundSetHealthPacket: only what this project calls.
package net.minecraft.network.protocol.game;

public class ClientboundSetHealthPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    private final float health;
    private final int food;
    private final float saturation;

    public ClientboundSetHealthPacket(float health, int food, float saturation) {
        this.health = health;
        this.food = food;
        this.saturation = saturation;
    }

}
