// Stand-in for net.minecraft.server.level.WorldGenRegion: only what this project calls.
package net.minecraft.server.level;

import net.minecraft.world.level.WorldGenLevel;

public class WorldGenRegion implements WorldGenLevel {
    /** getLevel */
    @Override
    public ServerLevel m_6018_() {
        // Null here; the real region returns its server level.
        return null;
    }
}
