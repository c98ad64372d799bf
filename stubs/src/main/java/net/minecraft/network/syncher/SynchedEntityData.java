// Stand-in for net.minecraft.network.syncher.SynchedEntityData: stores values by accessor; only
// what this project calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static int nextId;
    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // One counter serves all classes, while Minecraft numbers ids per class hierarchy.
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        // Redefining overwrites here, while Minecraft throws.
        values.put(accessor, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return (T) values.get(accessor);
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        values.put(accessor, value);
    }
    /** get, plain name */
    public <T> T get(EntityDataAccessor<T> accessor) {
        return m_135370_(accessor);
    }
}
