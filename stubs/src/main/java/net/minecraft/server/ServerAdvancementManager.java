// Stand-in for net.minecraft.server.ServerAdvancementManager: only what this project calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public Advancement m_136041_(ResourceLocation id) {
        // Map is never filled, so always null.
        return advancements.get(id);
    }
}
