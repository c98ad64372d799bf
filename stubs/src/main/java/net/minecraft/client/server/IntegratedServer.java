// Stand-in for net.minecraft.client.server.IntegratedServer: only what this project calls.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Thread serverThread, LevelStorageSource.LevelStorageAccess storageSource, WorldData worldData) {
        super(serverThread, storageSource, worldData);
    }

    public boolean isShutdown() {
        return m_129782_();
    }
}