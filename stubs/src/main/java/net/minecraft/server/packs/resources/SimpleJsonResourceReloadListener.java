// Stand-in for net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener: only what this project calls.
package net.minecraft.server.packs.resources;

import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    /** The folder under data/<namespace>/ (or assets/) whose JSON files the listener gets. */
    private final String directory;

    /**
     * Gson is ignored here; the real listener parses the files with it.
     */
    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.directory = directory;
    }

    /** Receives the parsed JSON files of the directory, keyed by id. */
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
    }
}
