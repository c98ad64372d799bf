// Stand-in for net.minecraft.world.entity.LightningBolt: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_20874_(boolean visualOnly) {}
    public long f_20859_;
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    protected void defineSynchedData() {
    }

    public void setCause(ServerPlayer cause) {
        this.cause = cause;
    }

    public ServerPlayer m_147158_() {
        return cause;
    }

    /** spawnFire, made public by the mod's access transformer. */
    public void m_20870_(int extraIgnitions) {
        spawnFire(extraIgnitions);
    }

    /**
     * Does nothing in this stub; Minecraft's spawnFire places fire blocks around the bolt.
     */
    private void spawnFire(int extraIgnitions) {
    }
}
