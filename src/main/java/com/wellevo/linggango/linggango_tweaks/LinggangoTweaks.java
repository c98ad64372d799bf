package com.wellevo.linggango.linggango_tweaks;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The mod's start: Forge constructs it and it sets going the parts that nothing else starts.
 */
@Mod(LinggangoTweaks.MOD_ID)
public class LinggangoTweaks {

    public static final String MOD_ID = "linggango_tweaks";

    public LinggangoTweaks() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
    }
}
