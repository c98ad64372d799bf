/*
 * Registers the keeper and traits spawn conditions during mod-bus common setup, queued through
 * enqueueWork rather than run directly inside the event handler.
 */
package com.wellevo.linggango.linggango_tweaks.integration.entityequipment;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Wires the custom Simply Entity Equipment spawn conditions ({@code keeper}, {@code traits}).
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class EntityEquipmentCompat {

    private EntityEquipmentCompat() {
    }

    @SubscribeEvent
    public static void onSetup(FMLCommonSetupEvent event) {
        // Conditions is only reached when Simply Entity Equipment is loaded, since it references
        // that mod's types.
        if (ModList.get().isLoaded("simplyentityequipment")) {
            event.enqueueWork(Conditions::register);
        }
    }
}
