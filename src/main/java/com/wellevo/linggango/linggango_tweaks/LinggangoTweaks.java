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
        com.wellevo.linggango.cozyhome.CozyHome.init(modEventBus);
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            com.wellevo.linggango.cozyhome.CozyHomeClient.init(modEventBus);
        }
        com.wellevo.linggango.linggango_tweaks.util.LogSpam.install();
        net.minecraftforge.fml.ModLoadingContext configs = net.minecraftforge.fml.ModLoadingContext.get();
        configs.registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON,
                com.wellevo.linggango.linggango_tweaks.config.TweaksConfig.COMMON_SPEC, "linggango-tweaks.toml");
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            net.minecraftforge.fml.config.ModConfig.Type client = net.minecraftforge.fml.config.ModConfig.Type.CLIENT;
            configs.registerConfig(client, com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig.SPEC, "linggango-ambience-client.toml");
            configs.registerConfig(client, com.wellevo.linggango.linggango_tweaks.config.AppleSkinConfig.SPEC, "linggango-appleskin-client.toml");
            configs.registerConfig(client, com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig.SPEC, "linggango-display-client.toml");
            configs.registerConfig(client, com.wellevo.linggango.linggango_tweaks.config.ExtrasConfig.SPEC, "linggango-extras-client.toml");
            configs.registerConfig(client, com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig.SPEC, "linggango-foliage-client.toml");
            configs.registerConfig(client, com.wellevo.linggango.linggango_tweaks.config.LumalightConfig.SPEC, "linggango-lumalight-client.toml");
            configs.registerConfig(client, com.wellevo.linggango.linggango_tweaks.config.ResourcePackOrderConfig.SPEC,
                    com.wellevo.linggango.linggango_tweaks.config.ResourcePackOrderConfig.FILE_NAME);
            configs.registerConfig(client, com.wellevo.linggango.linggango_tweaks.config.SpawnerClientConfig.SPEC, "linggango-spawner-client.toml");
            configs.registerConfig(client, com.wellevo.linggango.linggango_tweaks.config.WeatherClientConfig.SPEC, "linggango-weather-client.toml");
            strm.emfcompat.core.EMFCompatConfig.init(
                    net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get().resolve("linggango-emfcompat.json"));
        }
        com.wellevo.linggango.linggango_tweaks.tempestra.Tempestra.init();
        // Machinery: the controller/port menus, their packets, the controller definitions and (client) the screens.
        com.wellevo.linggango.linggango_tweaks.machinery.setup.MMRegistration.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.machinery.net.MMNetwork.register();
        com.wellevo.linggango.linggango_tweaks.machinery.setup.loader.ControllerLoader.loadAll(
                net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get().resolve("linggango-machinery").resolve("controllers"));
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            com.wellevo.linggango.linggango_tweaks.machinery.client.MMClient.init(modEventBus);
        }
        net.minecraftforge.fml.ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.SERVER,
                com.wellevo.linggango.linggango_tweaks.days.DaysConfig.SPEC, "linggango-days.toml");
    }
}
