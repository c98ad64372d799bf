// Stand-in for dev.xkmc.l2hostility.init.L2Hostility: only what this project calls.
package dev.xkmc.l2hostility.init;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public class L2Hostility {
    public static final EntityConfigs ENTITY = new EntityConfigs();

    /** The merged per-entity-type configuration. */
    public static final class EntityConfigs {
        private final Map<EntityType<?>, Object> merged = new HashMap<>();

        public Map<EntityType<?>, Object> getMerged() {
            return merged;
        }
    }
}
