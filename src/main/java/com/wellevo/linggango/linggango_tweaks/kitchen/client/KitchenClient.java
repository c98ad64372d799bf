package com.wellevo.linggango.linggango_tweaks.kitchen.client;

import com.wellevo.linggango.linggango_tweaks.kitchen.ae2.MeKitchenStation;
import com.wellevo.linggango.linggango_tweaks.kitchen.ae2.client.StationScreen;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client-only wiring for the kitchen features.
 */
public final class KitchenClient {

    private KitchenClient() {
    }

    /**
     * @param modEventBus the mod event bus; model offsets and the station screen are registered on it.
     */
    public static void init(IEventBus modEventBus) {
        // Tooltips come on the game bus because ItemTooltipEvent is fired there, while model
        // baking events use the mod bus.
        MinecraftForge.EVENT_BUS.register(KitchenTooltips.class);
        modEventBus.register(KitchenModelOffsets.class);

        // The station screen is only bound when the station is active, which keeps MENU from being
        // read when it may not exist.
        if (MeKitchenStation.isActive()) {
            // enqueueWork defers the screen binding to the main thread, because setup events can
            // run in parallel.
            modEventBus.addListener((FMLClientSetupEvent event) -> event.enqueueWork(() ->
                    MenuScreens.m_96206_(MeKitchenStation.MENU.get(), StationScreen::new)));
        }
    }
}
