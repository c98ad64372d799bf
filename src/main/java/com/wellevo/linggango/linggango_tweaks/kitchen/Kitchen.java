package com.wellevo.linggango.linggango_tweaks.kitchen;

import com.wellevo.linggango.linggango_tweaks.kitchen.ae2.MeKitchenStation;
import com.wellevo.linggango.linggango_tweaks.kitchen.client.KitchenClient;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;

/**
 * Cooking for Blockheads × Farmer's Delight bridge (optional; both mods must be loaded).
 * When active, Farmer's Delight blocks join CfBH kitchens, cabinets share their contents,
 * and FD board and pot recipes are offered to the CfBH Recipe Book. With AE2 present the
 * ME kitchen station is set up as well.
 */
public final class Kitchen {

    public static final String CFB = "cookingforblockheads";
    public static final String FD = "farmersdelight";

    private static boolean active;

    private Kitchen() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void init(IEventBus modBus) {
        // Nothing is registered unless both mods are loaded, so the other kitchen classes are
        // never touched without their classes on the classpath.
        if (!ModList.get().isLoaded(CFB) || !ModList.get().isLoaded(FD)) {
            return;
        }
        // Set before any registration so isActive reflects the bridge even while the handlers
        // below are being wired.
        active = true;

        MinecraftForge.EVENT_BUS.register(KitchenConnectors.class);
        MinecraftForge.EVENT_BUS.register(KitchenEvents.class);
        if (ModList.get().isLoaded("ae2")) {
            MeKitchenStation.init(modBus);
        }
        // The double lambda keeps KitchenClient from being loaded on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> KitchenClient.init(modBus));
    }
}
