// Stand-in for dev.xkmc.l2hostility.init.L2Hostility: only what this project calls.
package dev.xkmc.l2hostility.init;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public class L2Hostility {
    public static final EntityConfigs ENTITY = new EntityConfigs();

    /** The merged per-entity-type configuration. */
    public static final class EntityConfigs {
        private final Merged merged = new Merged();

        public Merged getMerged() {
            return merged;
        }
    }

    /** The merged configs by entity type; contextual configs are keyed by a context id. */
    public static final class Merged extends HashMap<EntityType<?>, Object> {
        /** The config for the type under the context, or null (this stand-in keeps no contextual configs). */
        public <T> Object get(EntityType<?> type, net.minecraft.resources.ResourceLocation contextId, Class<T> contextType, T context) {
            return null;
        }
    }
}
