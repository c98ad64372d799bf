// Stand-in for net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener: only what this project calls.
package net.minecraft.server.packs.resources;

import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
    }

    /** Receives the parsed JSON files of the directory, keyed by id. */
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
    }
}
