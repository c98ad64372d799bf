// Stand-in for net.minecraft.world.level.storage.LevelResource: only what this project calls.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource(".");

    final String id;

    private LevelResource(String id) {
        this.id = id;
    }
}