// Stand-in for net.minecraft.world.level.storage.LevelData: only what this project calls.
package net.minecraft.world.level.storage;

public interface LevelData {
    boolean m_5466_();
}
