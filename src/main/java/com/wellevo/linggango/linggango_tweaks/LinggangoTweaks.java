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
        // Part 5: creatures and world (shrimple entities, items, recipes, loot modifier, tab; snow).
        com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleEntities.ENTITIES.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleItems.ITEMS.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleItems.LOOT_MODIFIERS.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleRecipes.SERIALIZERS.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleTabs.TABS.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.snow.SnowRegistry.register(modEventBus);
        net.minecraftforge.fml.ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON,
                com.wellevo.linggango.linggango_tweaks.snow.SnowConfig.SPEC, "linggango-snow.toml");
        // Part 2: registries (particles, sounds, attributes, enchantments, food buffs, emerald gear).
        com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles.PARTICLES.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.registry.LinggangoSounds.SOUNDS.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.registry.LinggangoAttributes.ATTRIBUTES.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.enchant.LinggangoEnchantments.ENCHANTMENTS.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.food.FoodBuffs.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.emerald.EmeraldItems.register(modEventBus);
        // Part 2: blocks, items, loot modifier serializers and the network channels.
        com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems.ITEMS.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.loot.LinggangoLootModifiers.LOOT_MODIFIERS.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.network.NetworkHandler.register();
        com.wellevo.linggango.linggango_tweaks.network.RollNetwork.register();
        com.wellevo.linggango.linggango_tweaks.network.SkillStationNetwork.register();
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
        // Tweaks: the reflective listeners (present only with their mods) and the accessory limits config.
        com.wellevo.linggango.linggango_tweaks.tweak.DirtSpawnWhitelist.register();
        com.wellevo.linggango.linggango_tweaks.tweak.summonity.MinionRetaliation.register();
        com.wellevo.linggango.linggango_tweaks.tweak.summonity.SummonBridge.register();
        com.wellevo.linggango.linggango_tweaks.tweak.gate.GateNetwork.register();
        com.wellevo.linggango.linggango_tweaks.tweak.caves.CaveGas.FEATURES.register(modEventBus);
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            com.wellevo.linggango.linggango_tweaks.tweak.minecraft.ChargedThrowClient.init();
            com.wellevo.linggango.linggango_tweaks.tweak.minecraft.WaterDepthTint.init(modEventBus);
        }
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
        // Part 4: bosses and world events (dragon phases, config and channel, nightmare listeners, erosion effect).
        com.wellevo.linggango.linggango_tweaks.dragon.DragonMoves.init();
        com.wellevo.linggango.linggango_tweaks.dragon.DragonNetwork.register();
        net.minecraftforge.fml.ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON,
                com.wellevo.linggango.linggango_tweaks.dragon.DragonConfig.SPEC, "linggango-dragon.toml");
        com.wellevo.linggango.linggango_tweaks.nightmare.Nightmare.register();
        com.wellevo.linggango.linggango_tweaks.invasion.Erosion.register(modEventBus);
        // Part 3: combat and skills (effects, arts and roll channels, parry/riposte/heavy hooks, the classes' skills).
        com.wellevo.linggango.linggango_tweaks.combat.Exposed.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.combat.status.StatusEffects.register(modEventBus);
        com.wellevo.linggango.linggango_tweaks.combat.affinity.Attunement.register();
        com.wellevo.linggango.linggango_tweaks.arts.ArtNetwork.register();
        com.wellevo.linggango.linggango_tweaks.parry.ComboRiposteHandler.register();
        com.wellevo.linggango.linggango_tweaks.parry.HeavyAttackBridge.register();
        com.wellevo.linggango.linggango_tweaks.roll.RollServerHandler.register();
        com.wellevo.linggango.linggango_tweaks.skill.SkillManager.register();
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            com.wellevo.linggango.linggango_tweaks.client.anim.CombatLayer.init();
            com.wellevo.linggango.linggango_tweaks.client.anim.EmfPoses.init(modEventBus);
            com.wellevo.linggango.linggango_tweaks.skill.client.ClassClientSetup.init();
        }
        // Part 6: the elytra Curios slot's validator.
        com.wellevo.linggango.linggango_tweaks.elytra.ElytraSlot.registerValidator();
        // Part 6: paintings as multiblocks (blocks and block entity).
        com.wellevo.linggango.linggango_tweaks.painting.PaintingBlocks.register(modEventBus);
        // Part 6: Echelon (tiers, reforge and salvage menus, apex gear; its configs, registers and channel).
        com.wellevo.linggango.linggango_tweaks.echelon.Echelon.init(modEventBus);
        // Part 6: the kitchen bridge (Cooking for Blockheads + Farmer's Delight, AE2 station).
        com.wellevo.linggango.linggango_tweaks.kitchen.Kitchen.init(modEventBus);
        // Part 6: the trash can and trash slot (registers, server config, channel).
        com.wellevo.linggango.linggango_tweaks.trash.Trash.init(modEventBus);
        // Part 6: luminosity glows feed Lumenite's extra light.
        com.wellevo.linggango.linggango_tweaks.luminosity.LumeniteBridge.register();
        // Part 6: the ring selection packet (client pick -> server).
        com.wellevo.linggango.linggango_tweaks.ring.RingPickPacket.register();
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            // Part 6: lumalight (stylised outlines and atmosphere), client only.
            com.wellevo.linggango.linggango_tweaks.lumalight.LumalightClient.init(modEventBus);
        }
        // Part 7: ambience sounds (both sides), and on the client the ambience, heartbeat, UI sounds, footsteps,
        // key mappings, required resource packs, the footstep data reload and the client /lt_panorama command.
        com.wellevo.linggango.linggango_tweaks.ambience.AmbienceSounds.register(modEventBus);
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            com.wellevo.linggango.linggango_tweaks.ambience.Ambience.init();
            com.wellevo.linggango.linggango_tweaks.ambience.Heartbeat.init();
            com.wellevo.linggango.linggango_tweaks.ambience.UiSounds.init();
            com.wellevo.linggango.linggango_tweaks.footsteps.Footsteps.init();
            modEventBus.addListener(com.wellevo.linggango.linggango_tweaks.client.KeyBindings::register);
            modEventBus.addListener(com.wellevo.linggango.linggango_tweaks.client.RequiredPacks::addFinder);
            modEventBus.addListener((net.minecraftforge.client.event.RegisterClientReloadListenersEvent event) ->
                    event.registerReloadListener((net.minecraft.server.packs.resources.ResourceManagerReloadListener)
                            com.wellevo.linggango.linggango_tweaks.footsteps.Footsteps::reload));
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener(
                    (net.minecraftforge.client.event.RegisterClientCommandsEvent event) ->
                            com.wellevo.linggango.linggango_tweaks.client.panorama.MenuPanorama.register(event.getDispatcher()));
        }
    }
}
