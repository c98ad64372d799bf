// Stand-in for net.minecraft.server.MinecraftServer: only what this project calls.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final ServerAdvancementManager advancementManager = new ServerAdvancementManager();

    public ServerAdvancementManager m_129889_() {
        return advancementManager;
    }

    public final LevelStorageSource.LevelStorageAccess f_129744_;
    private final PlayerList playerList = new PlayerList();
    private final Thread serverThread;
    private final WorldData worldData;
    protected ServerLevel overworld;

    public MinecraftServer(Thread serverThread, LevelStorageSource.LevelStorageAccess storageSource, WorldData worldData) {
        this.serverThread = serverThread;
        this.f_129744_ = storageSource;
        this.worldData = worldData;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public Thread m_6304_() {
        return serverThread;
    }

    public WorldData m_129910_() {
        return worldData;
    }

    public Path m_129843_(LevelResource resource) {
        return f_129744_.m_78283_(resource);
    }

    public boolean m_129782_() {
        return !serverThread.isAlive();
    }

    protected void onServerExit() {
    }

    private final java.util.Map<net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level>, net.minecraft.server.level.ServerLevel> levels = new java.util.HashMap<>();

    public net.minecraft.server.level.ServerLevel m_129880_(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension) {
        // The map is never filled, so this gives null, while Minecraft maps each loaded dimension.
        return levels.get(dimension);
    }

    private int tickCount;
    /** execute (the server's task queue): runs the task at once. */
    public void execute(Runnable task) {
        task.run();
    }
    /** getTickCount */
    public int m_129921_() {
        // The count is never advanced, so this stays 0, while Minecraft counts each tick.
        return tickCount;
    }
    /** getLootData */
    public net.minecraft.world.level.storage.loot.LootDataManager m_278653_() {
        // A new manager is made on each call, while Minecraft keeps one.
        return new net.minecraft.world.level.storage.loot.LootDataManager();
    }
    /** registryAccess */
    public net.minecraft.core.RegistryAccess m_206579_() {
        return m_129783_() == null ? null : m_129783_().m_9598_();
    }
    /** getTickCount, plain name */
    public int getTickCount() {
        return m_129921_();
    }

    /** getPlayerList, plain name */
    public net.minecraft.server.players.PlayerList getPlayerList() {
        return m_6846_();
    }
    /** isRunning */
    public boolean m_130010_() {
        // Always true here, while Minecraft reports whether the server is still running.
        return true;
    }
}
