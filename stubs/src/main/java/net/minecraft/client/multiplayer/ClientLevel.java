// Stand-in for net.minecraft.client.multiplayer.ClientLevel: only what this project calls.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RandomSource random) {
        super(dimension, true, random);
    }
}