/*
 * Starts the whole mod from one constructor that the loader runs: it registers the config specs,
 * then hands the mod event bus, in a fixed sequence, to each feature's registries and setup, and
 * starts the packet channels and hooks that take no bus. One flag, read from the running
 * distribution, decides which work is client-only: client config files, the client setups, key
 * bindings, HUD overlays, resource reload listeners and a client command are added only when it is
 * set. The class keeps no state beyond the mod id; everything it starts lives in the parts it
 * calls.
 */
package com.wellevo.linggango.linggango_tweaks;

import com.wellevo.linggango.cozyhome.CozyHome;
import com.wellevo.linggango.cozyhome.CozyHomeClient;
import com.wellevo.linggango.linggango_tweaks.ambience.Ambience;
import com.wellevo.linggango.linggango_tweaks.ambience.AmbienceSounds;
import com.wellevo.linggango.linggango_tweaks.ambience.Heartbeat;
import com.wellevo.linggango.linggango_tweaks.ambience.UiSounds;
import com.wellevo.linggango.linggango_tweaks.arts.ArtNetwork;
import com.wellevo.linggango.linggango_tweaks.arts.client.ArtClient;
import com.wellevo.linggango.linggango_tweaks.client.KeyBindings;
import com.wellevo.linggango.linggango_tweaks.client.RequiredPacks;
import com.wellevo.linggango.linggango_tweaks.client.anim.CombatClips;
import com.wellevo.linggango.linggango_tweaks.client.anim.CombatLayer;
import com.wellevo.linggango.linggango_tweaks.client.anim.EmfPoses;
import com.wellevo.linggango.linggango_tweaks.client.anim.FirstPersonAnimations;
import com.wellevo.linggango.linggango_tweaks.client.panorama.MenuPanorama;
import com.wellevo.linggango.linggango_tweaks.combat.Exposed;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.Attunement;
import com.wellevo.linggango.linggango_tweaks.combat.client.SwingSlash;
import com.wellevo.linggango.linggango_tweaks.combat.status.StatusEffects;
import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;
import com.wellevo.linggango.linggango_tweaks.config.AppleSkinConfig;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.config.ExtrasConfig;
import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.config.LumalightConfig;
import com.wellevo.linggango.linggango_tweaks.config.ResourcePackOrderConfig;
import com.wellevo.linggango.linggango_tweaks.config.SpawnerClientConfig;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.config.WeatherClientConfig;
import com.wellevo.linggango.linggango_tweaks.days.DaysConfig;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonConfig;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonMoves;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonNetwork;
import com.wellevo.linggango.linggango_tweaks.echelon.Echelon;
import com.wellevo.linggango.linggango_tweaks.elytra.ElytraSlot;
import com.wellevo.linggango.linggango_tweaks.emerald.EmeraldItems;
import com.wellevo.linggango.linggango_tweaks.enchant.LinggangoEnchantments;
import com.wellevo.linggango.linggango_tweaks.food.FoodBuffs;
import com.wellevo.linggango.linggango_tweaks.footsteps.Footsteps;
import com.wellevo.linggango.linggango_tweaks.invasion.Erosion;
import com.wellevo.linggango.linggango_tweaks.kitchen.Kitchen;
import com.wellevo.linggango.linggango_tweaks.loot.LinggangoLootModifiers;
import com.wellevo.linggango.linggango_tweaks.lumalight.LumalightClient;
import com.wellevo.linggango.linggango_tweaks.luminosity.LumeniteBridge;
import com.wellevo.linggango.linggango_tweaks.machinery.client.MMClient;
import com.wellevo.linggango.linggango_tweaks.machinery.net.MMNetwork;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.MMRegistration;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.loader.ControllerLoader;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;
import com.wellevo.linggango.linggango_tweaks.network.RollNetwork;
import com.wellevo.linggango.linggango_tweaks.network.SkillStationNetwork;
import com.wellevo.linggango.linggango_tweaks.nightmare.Nightmare;
import com.wellevo.linggango.linggango_tweaks.painting.PaintingBlocks;
import com.wellevo.linggango.linggango_tweaks.parry.ComboRiposteHandler;
import com.wellevo.linggango.linggango_tweaks.parry.HeavyAttackBridge;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoAttributes;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoSounds;
import com.wellevo.linggango.linggango_tweaks.ring.RingPickPacket;
import com.wellevo.linggango.linggango_tweaks.roll.RollServerHandler;
import com.wellevo.linggango.linggango_tweaks.roll.client.ChargeFx;
import com.wellevo.linggango.linggango_tweaks.roll.client.Momentum;
import com.wellevo.linggango.linggango_tweaks.roll.client.RollHud;
import com.wellevo.linggango.linggango_tweaks.shadowdrop.ShadowDropConfig;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleEntities;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleItems;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleRecipes;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleTabs;
import com.wellevo.linggango.linggango_tweaks.skill.SkillManager;
import com.wellevo.linggango.linggango_tweaks.skill.client.ClassClientSetup;
import com.wellevo.linggango.linggango_tweaks.snow.SnowConfig;
import com.wellevo.linggango.linggango_tweaks.snow.SnowRegistry;
import com.wellevo.linggango.linggango_tweaks.tempestra.Tempestra;
import com.wellevo.linggango.linggango_tweaks.trash.Trash;
import com.wellevo.linggango.linggango_tweaks.tweak.DirtSpawnWhitelist;
import com.wellevo.linggango.linggango_tweaks.tweak.caves.CaveGas;
import com.wellevo.linggango.linggango_tweaks.tweak.gate.GateNetwork;
import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.ChargedThrowClient;
import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.WaterDepthTint;
import com.wellevo.linggango.linggango_tweaks.tweak.summonity.MinionRetaliation;
import com.wellevo.linggango.linggango_tweaks.tweak.summonity.SummonBridge;
import com.wellevo.linggango.linggango_tweaks.util.LogSpam;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

import strm.emfcompat.core.EMFCompatConfig;

/**
 * The mod's start: Forge constructs it and it sets going the parts that nothing else starts. The parts'
 * {@code @Mod.EventBusSubscriber} classes are registered by the loader itself.
 */
@Mod(LinggangoTweaks.MOD_ID)
public class LinggangoTweaks {

    public static final String MOD_ID = "linggango_tweaks";

    /**
     * Forge builds this class once while loading mods. Each step runs here in the order written;
     * the listeners it attaches run later, when Forge posts their events on the buses.
     */
    public LinggangoTweaks() {
        // This mod's own event bus, which carries loading and registration events; it goes to the
        // parts that take a bus, and the client listeners below are attached to it.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Read once from the side the game runs on: true in the game client, false on a dedicated
        // server, where neither the client config specs nor anything in the client block below is
        // registered or called.
        boolean client = FMLEnvironment.dist == Dist.CLIENT;

        // Given the side flag so that client-only config files are registered only when the game
        // runs as a client; common and server specs are registered on both sides.
        registerConfigs(client);
        LogSpam.install();
        Tempestra.init();

        // Registries, items and food; the main network channels.
        LinggangoParticles.PARTICLES.register(modEventBus);
        LinggangoSounds.SOUNDS.register(modEventBus);
        LinggangoAttributes.ATTRIBUTES.register(modEventBus);
        LinggangoEnchantments.ENCHANTMENTS.register(modEventBus);
        // Some parts receive the bus through their own register method, others through a register
        // call on a static holder field; in both forms the mod bus is what they are given.
        FoodBuffs.register(modEventBus);
        EmeraldItems.register(modEventBus);
        LinggangoBlocks.register(modEventBus);
        LinggangoItems.ITEMS.register(modEventBus);
        LinggangoLootModifiers.LOOT_MODIFIERS.register(modEventBus);
        NetworkHandler.register();
        RollNetwork.register();
        SkillStationNetwork.register();

        // Combat and skills.
        Exposed.register(modEventBus);
        StatusEffects.register(modEventBus);
        Attunement.register();
        ArtNetwork.register();
        ComboRiposteHandler.register();
        HeavyAttackBridge.register();
        RollServerHandler.register();
        SkillManager.register();

        // Bosses and world events.
        DragonMoves.init();
        DragonNetwork.register();
        Nightmare.register();
        Erosion.register(modEventBus);

        // Creatures and world.
        ShrimpleEntities.ENTITIES.register(modEventBus);
        ShrimpleItems.ITEMS.register(modEventBus);
        ShrimpleItems.LOOT_MODIFIERS.register(modEventBus);
        ShrimpleRecipes.SERIALIZERS.register(modEventBus);
        ShrimpleTabs.TABS.register(modEventBus);
        SnowRegistry.register(modEventBus);

        // Gear, crafting and inventory.
        ElytraSlot.registerValidator();
        PaintingBlocks.register(modEventBus);
        Echelon.init(modEventBus);
        Kitchen.init(modEventBus);
        Trash.init(modEventBus);
        LumeniteBridge.register();
        RingPickPacket.register();

        // Machinery: the controller definitions (before the registers, which make a block of each), the
        // port and controller blocks and menus, their packets.
        ControllerLoader.loadAll(FMLPaths.CONFIGDIR.get().resolve("linggango-machinery").resolve("controllers"));
        MMRegistration.register(modEventBus);
        MMNetwork.register();

        // Tweaks: the reflective listeners (present only with their mods), the gate channel, cave gas.
        DirtSpawnWhitelist.register();
        MinionRetaliation.register();
        SummonBridge.register();
        GateNetwork.register();
        CaveGas.FEATURES.register(modEventBus);

        AmbienceSounds.register(modEventBus);

        // Furniture.
        CozyHome.init(modEventBus);

        // Everything in this block reaches client-only code such as overlays, key bindings and
        // resource reloads, so it runs only when the side flag is set; a dedicated server skips
        // all of it.
        if (client) {
            CozyHomeClient.init(modEventBus);
            MMClient.init(modEventBus);
            CombatLayer.init();
            EmfPoses.init(modEventBus);
            ClassClientSetup.init();
            LumalightClient.init(modEventBus);
            ChargedThrowClient.init();
            WaterDepthTint.init(modEventBus);
            Ambience.init();
            Heartbeat.init();
            UiSounds.init();
            Footsteps.init();
            // Forge infers each listener's event type from the parameter of the referenced method,
            // so these method references subscribe to whichever mod-bus event that method takes.
            modEventBus.addListener(KeyBindings::register);
            modEventBus.addListener(RequiredPacks::addFinder);
            modEventBus.addListener(ArtClient::registerOverlay);
            modEventBus.addListener(Momentum::registerOverlay);
            modEventBus.addListener(RollHud::registerOverlay);
            modEventBus.addListener(ChargeFx::registerOverlay);
            modEventBus.addListener(FirstPersonAnimations::onConfig);
            // Three separate listeners on the same reload-registration event, each adding one
            // reload listener. The cast picks ResourceManagerReloadListener as the target
            // interface, so each method reference becomes its single method taking the resource
            // manager and runs whenever client resources reload; they are added in the order
            // written.
            modEventBus.addListener((RegisterClientReloadListenersEvent event) ->
                    event.registerReloadListener((ResourceManagerReloadListener) Footsteps::reload));
            modEventBus.addListener((RegisterClientReloadListenersEvent event) ->
                    event.registerReloadListener((ResourceManagerReloadListener) SwingSlash::reload));
            modEventBus.addListener((RegisterClientReloadListenersEvent event) ->
                    event.registerReloadListener((ResourceManagerReloadListener) CombatClips::reloadAttackAnimations));
            // The client command event is posted on Forge's main event bus, not the mod bus, so
            // this listener goes on MinecraftForge.EVENT_BUS; MenuPanorama receives the command
            // dispatcher each time the event fires.
            MinecraftForge.EVENT_BUS.addListener((RegisterClientCommandsEvent event) ->
                    MenuPanorama.register(event.getDispatcher()));
        }
    }

    /** The config specs that their own parts do not register. */
    private static void registerConfigs(boolean client) {
        // COMMON and SERVER specs are registered on both sides and CLIENT specs only on the
        // client; each file name given is the file Forge keeps that spec's values in.
        ModLoadingContext context = ModLoadingContext.get();
        context.registerConfig(ModConfig.Type.COMMON, TweaksConfig.COMMON_SPEC, "linggango-tweaks.toml");
        // A SERVER config, so Forge keeps its file in each world's serverconfig folder and loads
        // it when a world starts, rather than at game start like the common files.
        context.registerConfig(ModConfig.Type.SERVER, DaysConfig.SPEC, "linggango-days.toml");
        context.registerConfig(ModConfig.Type.COMMON, DragonConfig.SPEC, "linggango-dragon.toml");
        context.registerConfig(ModConfig.Type.COMMON, SnowConfig.SPEC, "linggango-snow.toml");
        // On a dedicated server the method ends here, so none of the client specs or the EMF
        // compat config below are registered there.
        if (!client) return;
        ModConfig.Type type = ModConfig.Type.CLIENT;
        context.registerConfig(type, AmbienceConfig.SPEC, "linggango-ambience-client.toml");
        context.registerConfig(type, AppleSkinConfig.SPEC, "linggango-appleskin-client.toml");
        context.registerConfig(type, DisplayClientConfig.SPEC, "linggango-display-client.toml");
        context.registerConfig(type, ExtrasConfig.SPEC, "linggango-extras-client.toml");
        context.registerConfig(type, FoliageClientConfig.SPEC, "linggango-foliage-client.toml");
        context.registerConfig(type, LumalightConfig.SPEC, "linggango-lumalight-client.toml");
        context.registerConfig(type, ShadowDropConfig.SPEC, "linggango-shadowdrop-client.toml");
        // This spec's file name comes from a constant on its own class rather than a literal.
        context.registerConfig(type, ResourcePackOrderConfig.SPEC, ResourcePackOrderConfig.FILE_NAME);
        context.registerConfig(type, SpawnerClientConfig.SPEC, "linggango-spawner-client.toml");
        context.registerConfig(type, WeatherClientConfig.SPEC, "linggango-weather-client.toml");
        // The EMF compat config is not a Forge spec: its init receives a JSON file path in the
        // config folder directly, and runs only on the client.
        EMFCompatConfig.init(FMLPaths.CONFIGDIR.get().resolve("linggango-emfcompat.json"));
    }
}
