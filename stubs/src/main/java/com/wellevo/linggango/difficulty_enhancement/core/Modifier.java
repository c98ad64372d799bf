// Stand-in for com.wellevo.linggango.difficulty_enhancement.core.Modifier: only what this project calls.
package com.wellevo.linggango.difficulty_enhancement.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record Modifier(Category category, int weight, int sortOrder, Optional<Integer> accent, Optional<ResourceLocation> icon) {
    public enum Category {
        COMBAT, SURVIVAL, WORLD, CHALLENGE;

        public String translationKey() {
            return "difficulty_enhancement.category." + name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
