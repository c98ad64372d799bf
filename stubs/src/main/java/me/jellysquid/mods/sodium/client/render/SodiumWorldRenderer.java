// Stand-in for Embeddium's (Sodium's) SodiumWorldRenderer: only what this project calls.
package me.jellysquid.mods.sodium.client.render;

public class SodiumWorldRenderer {
    private static SodiumWorldRenderer instance;

    /**
     * Always null here, since nothing sets the instance; Sodium returns the live renderer while a
     * world is loaded.
     */
    public static SodiumWorldRenderer instanceNullable() {
        return instance;
    }

    public boolean isTerrainRenderComplete() {
        return true;
    }

    public int getVisibleChunkCount() {
        return 0;
    }
}
