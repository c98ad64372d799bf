/*
 * Builds entity types as static fields, queuing each by name into ENTITY_TYPES through
 * ModRegistries as the class initialises, and hands back the same type so the field and the queued
 * entry are one object.
 */
package com.wellevo.linggango.cozyhome.entity;

import com.wellevo.linggango.cozyhome.entity.custom.SeatEntity;
import com.wellevo.linggango.cozyhome.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class ModEntities {
    /**
     * Declared before SEAT_ENTITY because static fields initialise in order; otherwise queue would
     * add to a list that is still null.
     */
    public static final List<ModRegistries.Entry<EntityType<?>>> ENTITY_TYPES = new ArrayList<>();

    /**
     * The invisible mount that seat blocks spawn; tiny, so it never blocks anything.
     */
    public static final EntityType<SeatEntity> SEAT_ENTITY = queue("seat",
            EntityType.Builder.<SeatEntity>m_20704_(SeatEntity::new, MobCategory.MISC)
                    .m_20699_(0.001F, 0.001F)
                    .m_20712_("seat"));

    private static <T extends net.minecraft.world.entity.Entity> EntityType<T> queue(String name, EntityType<T> type) {
        ModRegistries.queue(ENTITY_TYPES, name, type);
        return type;
    }
}
