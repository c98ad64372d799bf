/*
 * Denies Curios equips of stacks that Gates.lockFor reports as locked for the equipping player,
 * then calls Gates.deny with that gate.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.gate;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.event.CurioEquipEvent;

/**
 * Denies equipping locked items into Curios slots.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GateCurios {

    private GateCurios() {
    }

    @SubscribeEvent
    public static void onCurioEquip(CurioEquipEvent event) {
        // Non-player wearers are left alone.
        if (!(event.getEntity() instanceof Player player)) return;
        Gates.Gate gate = Gates.lockFor(player, event.getStack());
        if (gate == null) return;
        // A DENY result makes Curios refuse the equip rather than merely cancel.
        event.setResult(Event.Result.DENY);
        Gates.deny(player, gate);
    }
}
