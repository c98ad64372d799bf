// Stand-in for com.wellevo.linggango.difficulty_enhancement.core.Modifiers: only what this project calls.
package com.wellevo.linggango.difficulty_enhancement.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class Modifiers {
    public static final ResourceLocation KEEP_INVENTORY = new ResourceLocation("difficulty_enhancement", "keep_inventory");
    /** Known modifiers by id (the mod loads them from data). */
    public static final Map<ResourceLocation, Modifier> KNOWN = new HashMap<>();

    private Modifiers() {
    }

    public static int weight(RegistryAccess access, Set<ResourceLocation> active) {
        int sum = 0;
        for (ResourceLocation id : active) {
            Modifier modifier = KNOWN.get(id);
            if (modifier != null) sum += modifier.weight();
        }
        return sum;
    }

    public static Optional<Entry> find(RegistryAccess access, ResourceLocation id) {
        return Optional.ofNullable(KNOWN.get(id)).map(m -> new Entry(id, m));
    }

    public record Entry(ResourceLocation id, Modifier definition) {
        public Component name() {
            return Component.m_237115_("modifier." + id.m_135827_() + "." + id.m_135815_() + ".name");
        }

        public Component description() {
            return Component.m_237115_("modifier." + id.m_135827_() + "." + id.m_135815_() + ".description");
        }
    }
}
