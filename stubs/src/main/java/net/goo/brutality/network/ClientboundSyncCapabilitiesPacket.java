// Stand-in for net.goo.brutality.network.ClientboundSyncCapabilitiesPacket: only what this project calls.
package net.goo.brutality.network;

import net.minecraft.world.entity.Entity;

public class ClientboundSyncCapabilitiesPacket {
    private final int entityId;

    public ClientboundSyncCapabilitiesPacket(int entityId, Entity entity) {
        this.entityId = entityId;
    }

    public int entityId() {
        return entityId;
    }
}
