// Stand-in for net.minecraft.world.entity.EntitySelector: only what this project calls.
package net.minecraft.world.entity;

import java.util.function.Predicate;

/**
 * f_20408_ passes spectators, unlike Minecraft.
 */
public final class EntitySelector {
    /** ENTITY_STILL_ALIVE */
    public static final Predicate<Entity> f_20402_ = Entity::m_6084_;
    /** NO_SPECTATORS */
    public static final Predicate<Entity> f_20408_ = entity -> true;

    private EntitySelector() {
    }
}
