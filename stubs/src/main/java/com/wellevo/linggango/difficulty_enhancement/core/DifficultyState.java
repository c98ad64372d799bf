// Stand-in for com.wellevo.linggango.difficulty_enhancement.core.DifficultyState: only what this project calls.
package com.wellevo.linggango.difficulty_enhancement.core;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class DifficultyState {
    /** The modifiers active in the server's world. */
    private static final Set<ResourceLocation> SERVER_ACTIVE = new HashSet<>();

    private DifficultyState() {
    }

    public static Set<ResourceLocation> serverActive() {
        return SERVER_ACTIVE;
    }

    /** The client's copy of the world's difficulty setup. */
    public static final class Client {
        private static final Set<ResourceLocation> ACTIVE = new HashSet<>();
        private static boolean setupComplete;
        private static boolean forfeited;

        private Client() {
        }

        public static Set<ResourceLocation> active() {
            return ACTIVE;
        }

        public static boolean setupComplete() {
            return setupComplete;
        }

        public static boolean forfeited() {
            return forfeited;
        }
    }
}
