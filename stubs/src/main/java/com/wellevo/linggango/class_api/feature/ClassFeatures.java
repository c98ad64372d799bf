// Stand-in for com.wellevo.linggango.class_api.feature.ClassFeatures: only what this project calls.
package com.wellevo.linggango.class_api.feature;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The framework's table of skill and passive behaviours, keyed by the ids class definitions name. */
public final class ClassFeatures {
    private static final Map<ResourceLocation, ClassSkill> SKILLS = new HashMap<>();
    private static final Map<ResourceLocation, ClassPassive> PASSIVES = new HashMap<>();

    private ClassFeatures() {}

    public static void registerSkill(ResourceLocation id, ClassSkill skill) { SKILLS.put(id, skill); }
    public static void registerPassive(ResourceLocation id, ClassPassive passive) { PASSIVES.put(id, passive); }

    public static ClassSkill skill(ResourceLocation id) { return SKILLS.get(id); }
    public static ClassPassive passive(ResourceLocation id) { return PASSIVES.get(id); }
}
