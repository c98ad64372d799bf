// Stand-in for net.minecraft.network.protocol.game.ClientGamePacketListener: only what this project calls.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
