// Stand-in for net.minecraft.network.protocol.Packet: only what this project calls.
package net.minecraft.network.protocol;

public interface Packet<T> {
}