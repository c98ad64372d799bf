/*
 * Accessor interface for reading an ItemEntity's private thrower UUID.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.nightmare;

import java.util.UUID;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@link ItemEntity}'s private {@code thrower} UUID. */
@Mixin(ItemEntity.class)
public interface ItemEntityThrowerAccessor {
    /**
     * Mixin generates this getter's body at load time.
     */
    @Accessor("thrower")
    UUID linggango$thrower();
}
