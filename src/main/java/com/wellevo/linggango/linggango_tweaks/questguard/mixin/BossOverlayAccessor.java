/*
 * Gives other code read access to the boss health overlay's private map of active boss bars, keyed
 * by UUID.
 */
package com.wellevo.linggango.linggango_tweaks.questguard.mixin;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.LerpingBossEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes BossHealthOverlay's event map.
 */
@Mixin(BossHealthOverlay.class)
public interface BossOverlayAccessor {

    /**
     * Casting the overlay to this interface calls the generated getter.
     */
    @Accessor("events")
    Map<UUID, LerpingBossEvent> linggango$events();
}
