// Stand-in for net.minecraft.world.level.storage.WorldData: only what this project calls.
package net.minecraft.world.level.storage;

public interface WorldData {
    String m_5462_();
}