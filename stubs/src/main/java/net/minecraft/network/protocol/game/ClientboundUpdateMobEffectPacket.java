// Stand-in for net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket: only what this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.effect.MobEffectInstance;

public class ClientboundUpdateMobEffectPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    private final int entityId;
    private final MobEffectInstance effect;

    public ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effect) {
        this.entityId = entityId;
        // Keeps the instance itself; Minecraft copies its values here.
        this.effect = effect;
    }

}
