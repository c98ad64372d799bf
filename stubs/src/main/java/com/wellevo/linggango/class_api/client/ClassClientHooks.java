// Stand-in for com.wellevo.linggango.class_api.client.ClassClientHooks: only what this project calls.
package com.wellevo.linggango.class_api.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import com.wellevo.linggango.class_api.ClassDefinition;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

public final class ClassClientHooks {
    private static final Map<ResourceLocation, SkillDisplay> DISPLAYS = new HashMap<>();
    private static BiFunction<ClassDefinition, Boolean, Screen> afterSelection;

    private ClassClientHooks() {}

    public static void afterSelection(BiFunction<ClassDefinition, Boolean, Screen> hook) { afterSelection = hook; }

    public static void skillDisplay(ResourceLocation id, SkillDisplay display) { DISPLAYS.put(id, display); }

    public static Optional<SkillDisplay> skillDisplay(ResourceLocation id) { return Optional.ofNullable(DISPLAYS.get(id)); }
}
