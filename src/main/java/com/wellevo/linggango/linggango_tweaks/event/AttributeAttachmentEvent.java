/*
 * Adds fifteen attributes from LinggangoAttributes to the entity type EntityType.f_20532_, so
 * entities of that type carry an instance of each. Every .get() resolves a registry holder, so
 * these calls depend on the attributes already being registered when
 * EntityAttributeModificationEvent fires.
 */
package com.wellevo.linggango.linggango_tweaks.event;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoAttributes;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;

/**
 * EntityAttributeModificationEvent is posted only on the mod bus, so subscribing on the FORGE bus
 * would leave onModifyAttributes uncalled.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD)
public class AttributeAttachmentEvent {

    /**
     * Attaches the mod's custom attributes to the player entity type. Runs on the mod bus, which the
     * {@code @Mod.EventBusSubscriber(bus = MOD)} annotation wires this handler into.
     */
    @SubscribeEvent
    public static void onModifyAttributes(@NonNull EntityAttributeModificationEvent event) {
        // Adding without a value gives each attribute its registered default. Removing a line
        // leaves that type without the attribute's instance, so attribute lookups for it come back
        // null.
        event.add(EntityType.f_20532_, LinggangoAttributes.GUN_DAMAGE.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.ROLL_DISTANCE.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.ROLL_MAX_SPEED.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.JUMP_HEIGHT.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.DIG_PACE.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.ROLL_RECHARGE.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.ROLL_COUNT.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.INVENTORY_ROWS.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.DODGE_WINDOW.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.DODGE_DAMAGE.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.PARRY_WINDOW.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.PARRY_RECOVERY.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.STUN_DURATION.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.TECHNIQUE_RECHARGE.get());
        event.add(EntityType.f_20532_, LinggangoAttributes.TECHNIQUE_RANGE.get());
    }
}
