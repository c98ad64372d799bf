// Stand-in for net.minecraft.network.protocol.game.ClientboundSetTimePacket: only what this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTimePacket implements Packet<Object> {
    private final long gameTime;
    private final long dayTime;

    public ClientboundSetTimePacket(long gameTime, long dayTime, boolean doDaylightCycle) {
        this.gameTime = gameTime;
        // Zero stays 0 here, while Minecraft sends -1 instead.
        this.dayTime = doDaylightCycle ? dayTime : -dayTime;
    }
}
