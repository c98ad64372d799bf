// Stand-in for com.wellevo.linggango.difficulty_enhancement.core.Medal: only what this project calls.
package com.wellevo.linggango.difficulty_enhancement.core;

import net.minecraft.resources.ResourceLocation;

public record Medal(ResourceLocation challenge, Grade grade, boolean intact, long time) {
    public enum Grade {
        BRONZE(0xCD7F32), SILVER(0xC0C0C0), GOLD(0xF1BA75);

        public final int color;

        Grade(int color) {
            this.color = color;
        }

        public String translationKey() {
            return "difficulty_enhancement.medal." + name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
