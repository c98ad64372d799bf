// Stand-in for net.minecraft.world.level.storage.DimensionDataStorage: keeps the data by name; only what this project calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        // Ignores loader; Minecraft reads saved data with it.
        return (T) cache.computeIfAbsent(name, k -> factory.get());
    }
    /** save: nothing is written by the stand-in */
    public void m_78151_() {
    }
}
