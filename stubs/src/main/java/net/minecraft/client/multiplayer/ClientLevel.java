// Stand-in for net.minecraft.client.multiplayer.ClientLevel: only what this project calls.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /**
     * Always empty here, while the game yields the level's loaded entities.
     */
    public Iterable<net.minecraft.world.entity.Entity> m_104735_() { return java.util.List.of(); }
    /** playLocalSound(pos, ...) */
    public void m_245747_(net.minecraft.core.BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }
    public ClientLevel(ResourceKey<Level> dimension, RandomSource random) {
        super(dimension, true, random);
    }

    /** getDayTime */
    public long m_8044_() {
        return m_46468_();
    }
    /** getSkyFlashTime */
    public int m_104819_() {
        return 0;
    }
}
