// Stand-in for net.minecraft.server.level.ServerPlayer: only what this project calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    /** sendSystemMessage(component, overlay) */
    public void m_240418_(net.minecraft.network.chat.Component message, boolean overlay) {
    }
    /** Forge: recomputes the tab list name */
    public void refreshTabListName() {
    }
    public ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private final net.minecraft.stats.ServerStatsCounter stats = new net.minecraft.stats.ServerStatsCounter();
    public net.minecraft.stats.ServerStatsCounter m_8951_() { return stats; }
    private final net.minecraft.server.PlayerAdvancements advancements = new net.minecraft.server.PlayerAdvancements();

    public net.minecraft.server.PlayerAdvancements m_8960_() {
        return advancements;
    }

    public ServerPlayer(EntityType<? extends ServerPlayer> type, Level level) {
        super(type, level);
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_284535_(level);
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
    /** connection, plain name */
    public net.minecraft.server.network.ServerGamePacketListenerImpl connection = f_8906_;
    private net.minecraft.core.BlockPos respawnPosition;
    private float respawnAngle;
    private net.minecraft.resources.ResourceKey<Level> respawnDimension = Level.f_46428_;
    private boolean respawnForced;
    private boolean disconnected;
    /** getRespawnPosition */
    public net.minecraft.core.BlockPos m_8961_() {
        return respawnPosition;
    }
    /** getRespawnAngle */
    public float m_8962_() {
        return respawnAngle;
    }
    /** getRespawnDimension */
    public net.minecraft.resources.ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }
    /** isRespawnForced */
    public boolean m_8964_() {
        return respawnForced;
    }
    /** setRespawnPosition */
    public void m_9158_(net.minecraft.resources.ResourceKey<Level> dimension, net.minecraft.core.BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        // A null pos resets to Level.f_46428_, angle 0 and not forced, as in the game; sendMessage
        // is ignored, where the game tells the player about a new spawn.
        this.respawnDimension = pos == null ? Level.f_46428_ : dimension;
        this.respawnPosition = pos;
        this.respawnAngle = pos == null ? 0.0F : angle;
        this.respawnForced = pos != null && forced;
    }
    /** hasDisconnected */
    public boolean m_9232_() {
        // Never set here, so always false.
        return disconnected;
    }
}
