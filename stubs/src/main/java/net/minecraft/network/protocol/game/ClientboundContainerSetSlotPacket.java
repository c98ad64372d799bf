// Stand-in for net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket: only what this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetSlotPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    private final int containerId;
    private final int stateId;
    private final int slot;
    private final ItemStack itemStack;

    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slot = slot;
        this.itemStack = itemStack.m_41777_();
    }
}
