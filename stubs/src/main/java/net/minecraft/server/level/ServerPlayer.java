// Stand-in for net.minecraft.server.level.ServerPlayer: only what this project calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final net.minecraft.server.PlayerAdvancements advancements = new net.minecraft.server.PlayerAdvancements();

    public net.minecraft.server.PlayerAdvancements m_8960_() {
        return advancements;
    }

    public ServerPlayer(EntityType<? extends ServerPlayer> type, Level level) {
        super(type, level);
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public net.minecraft.server.network.ServerGamePacketListenerImpl f_8906_ = new net.minecraft.server.network.ServerGamePacketListenerImpl();
    public final net.minecraft.server.MinecraftServer f_8924_ = m_9236_() instanceof ServerLevel server ? server.m_7654_() : null;
    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }
    /** sendSystemMessage */
    public void m_213846_(net.minecraft.network.chat.Component message) {
    }
    /** awardStat, plain name */
    public void awardStat(net.minecraft.stats.Stat<?> stat) {
    }
}
