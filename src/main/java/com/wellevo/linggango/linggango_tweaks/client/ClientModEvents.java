/*
 * Wires the client side of the mod into Forge's mod event bus. Client setup queues one-time work:
 * the Nightmare Altar menu screen, HitFeel and SwingSlash init, and optional hooks for Embeddium
 * and Goety Awaken that are gated on ModList. Load completion queues config screen registration.
 * The particle-provider event binds each particle type to a factory, and most types share
 * RollVfxParticle.Provider, told apart by a style constant and, for some, an RGB tint in the 0–1
 * range.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.client.config.ConfigScreens;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.combat.client.HitFeel;
import com.wellevo.linggango.linggango_tweaks.combat.client.SlashParticle;
import com.wellevo.linggango.linggango_tweaks.combat.client.SwingSlash;
import com.wellevo.linggango.linggango_tweaks.critters.Critters;
import com.wellevo.linggango.linggango_tweaks.foliage.FoliageRenderer;
import com.wellevo.linggango.linggango_tweaks.nightmare.client.NightmareAltarScreen;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.wellevo.linggango.linggango_tweaks.ring.client.ChaosMoteParticle;
import com.wellevo.linggango.linggango_tweaks.roll.client.RollVfxParticle;
import com.wellevo.linggango.linggango_tweaks.shrimple.client.FoamStandardParticle;
import com.wellevo.linggango.linggango_tweaks.tweak.caves.client.GasParticle;
import com.wellevo.linggango.linggango_tweaks.tweak.streams.client.StreamSpray;
import com.wellevo.linggango.linggango_tweaks.weather.WeatherParticles;
import com.mojang.logging.LogUtils;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;

import org.jspecify.annotations.NonNull;

/**
 * Subscribed on the MOD bus and only on the physical client, since the handlers touch client-only
 * classes such as screens and particle providers.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    @SubscribeEvent
    public static void onClientSetup(final @NonNull FMLClientSetupEvent event) {
        // Embeddium-specific hooks run only when that mod is present; FoliageRenderer.register is
        // queued for the main thread, while EmbeddiumPage.register runs at once on the thread
        // delivering the setup event.
        if (ModList.get().isLoaded("embeddium")) {
            event.enqueueWork(FoliageRenderer::register);
            EmbeddiumPage.register();
        }
        // Binds the altar's menu type to its screen constructor so that opening that menu on the
        // client shows NightmareAltarScreen; it is queued because enqueueWork defers the work to
        // the main thread after parallel setup.
        event.enqueueWork(() ->
                MenuScreens.m_96206_(LinggangoBlocks.NIGHTMARE_ALTAR_MENU.get(), NightmareAltarScreen::new)
        );
        event.enqueueWork(HitFeel::init);
        event.enqueueWork(SwingSlash::init);
        // Guarded so the reflective lookup is tried only when Goety Awaken is installed; a
        // ThreadLocal value is seen only by the thread that sets it, so running the hook from the
        // work queue decides which thread gets the flag.
        if (ModList.get().isLoaded("goetyawaken")) {
            event.enqueueWork(ClientModEvents::skipAwakenErosionText);
        }
	}

    /**
     * Sets Goety Awaken's GAErosionRenderer.IS_RENDERING flag so its erosion text effect is skipped.
     * Reached by name through reflection because Goety Awaken may be absent.
     */
    @SuppressWarnings("unchecked")
    private static void skipAwakenErosionText() {
        // Looks up the class and its public static field by name, reads the field with a null
        // receiver and sets the ThreadLocal to true for the current thread only; the cast is
        // unchecked, so only the ThreadLocal part of the type is verified at runtime.
        try {
            ((ThreadLocal<Boolean>) Class.forName("com.k1sak1.goetyawaken.client.font.GAErosionRenderer")
                    .getField("IS_RENDERING")
                    .get(null))
                    .set(true);
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Any lookup or cast failure is logged as a warning and swallowed, so setup carries on
            // and the flag stays unset.
            LogUtils.getLogger().warn("Goety Awaken text hook not found", e);
        }
	}

    @SubscribeEvent
    public static void onLoadComplete(final FMLLoadCompleteEvent event) {
        // Config screens are registered only after every mod has finished loading, and on the main
        // thread.
        event.enqueueWork(ConfigScreens::register);
	}

    @SubscribeEvent
    public static void registerProviders(final @NonNull RegisterParticleProvidersEvent event) {
        // Each RollVfxParticle.Provider gets the engine's sprite set plus a style constant;
        // particle type names and style names do not always match, for example PARRY_CROSS draws
        // with TAIL and PARRY_SPARK with EMBER.
        event.registerSpriteSet(LinggangoParticles.PARRY_CRESCENT.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.CRESCENT));
        event.registerSpriteSet(LinggangoParticles.PARRY_RAY.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.RAY));
        event.registerSpriteSet(LinggangoParticles.PARRY_DOTS.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.DOTS));
        event.registerSpriteSet(LinggangoParticles.PARRY_STAR.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.STAR));
        event.registerSpriteSet(LinggangoParticles.PARRY_STAR_SMALL.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.STAR_SMALL));
        event.registerSpriteSet(LinggangoParticles.PARRY_CROSS.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.TAIL));
        event.registerSpriteSet(LinggangoParticles.PARRY_DUST.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.DUST));
        event.registerSpriteSet(LinggangoParticles.PARRY_SPARK.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.EMBER));
        event.registerSpriteSet(LinggangoParticles.PARRY_PUFF.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.PUFF));
        event.registerSpriteSet(LinggangoParticles.PARRY_FLASH.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.FLASH));

        event.registerSpriteSet(LinggangoParticles.FOAM_STANDARD.get(),
                FoamStandardParticle.Provider::new);

        event.registerSpriteSet(LinggangoParticles.ROLL_SHOCK.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.SHOCK));
        // LAND_RING reuses the SHOCK style of ROLL_SHOCK, so the two differ only in their sprite
        // sets.
        event.registerSpriteSet(LinggangoParticles.LAND_RING.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.SHOCK));
        event.registerSpriteSet(LinggangoParticles.LAND_CLOUD.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.CLOUD));
        event.registerSpriteSet(LinggangoParticles.ROLL_IMPACT.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.IMPACT));
        // roll streaks
        event.registerSpriteSet(LinggangoParticles.ROLL_WIND.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.WIND));
        event.registerSpriteSet(LinggangoParticles.ROLL_SPARK.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.SPARK));
        event.registerSpriteSet(LinggangoParticles.ROLL_STREAK.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.STREAK));
        // the shared flash
        event.registerSpriteSet(LinggangoParticles.FLASH_LINE.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.FLASH_LINE));
        event.registerSpriteSet(LinggangoParticles.FLASH_CUT.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.FLASH_CUT));

        // striking markers
        event.registerSpriteSet(LinggangoParticles.ZAP_GUIDE.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.MARKER, 0.66F, 0.86F, 1.0F));
        // The five-argument form adds an RGB tint; here the same MARKER style is tinted a warm
        // orange, while ZAP_GUIDE above uses a pale blue.
        event.registerSpriteSet(LinggangoParticles.BASH_GUIDE.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.MARKER, 0.98F, 0.76F, 0.42F));

        // weather
        event.registerSpriteSet(LinggangoParticles.RAIN_DROP.get(),
                set -> WeatherParticles.provider(set, true));
        // The boolean passed to WeatherParticles.provider picks the variant: true for the rain
        // drop, false for the snowflake.
        event.registerSpriteSet(LinggangoParticles.SNOWFLAKE.get(),
                set -> WeatherParticles.provider(set, false));

        // cave hazard gas
        event.registerSpriteSet(LinggangoParticles.CAVE_GAS.get(),
                GasParticle.Provider::new);

        // stream spray and mist
        event.registerSpriteSet(LinggangoParticles.STREAM_SPRAY.get(),
                set -> new StreamSpray.Provider(set, false));
        // StreamSpray.Provider takes a flag of the same kind: false for spray, true for mist.
        event.registerSpriteSet(LinggangoParticles.STREAM_MIST.get(),
                set -> new StreamSpray.Provider(set, true));

        // per damage kind status particles, tinted with the kind's colour
        for (DamageKind kind : DamageKind.all()) {
            // Splits the packed 0xRRGGBB colour into 0–1 floats, and masking with 0xFF drops any
            // bits above the low 24; for colour 0xFF8040, r = 255/255 = 1.0, g = 128/255 ≈ 0.502
            // and b = 64/255 ≈ 0.251.
            float r = ((kind.color >> 16) & 0xFF) / 255.0F;
            float g = ((kind.color >> 8) & 0xFF) / 255.0F;
            float b = (kind.color & 0xFF) / 255.0F;
            // STATUS_SPARK and STATUS_MOTE are looked up per kind; each loop pass captures its own
            // r, g and b, so every kind's providers keep that kind's tint.
            event.registerSpriteSet(LinggangoParticles.STATUS_SPARK.get(kind).get(),
                    set -> new RollVfxParticle.Provider(set, RollVfxParticle.EMBER, r, g, b));
            event.registerSpriteSet(LinggangoParticles.STATUS_MOTE.get(kind).get(),
                    set -> new RollVfxParticle.Provider(set, RollVfxParticle.TAIL, r, g, b));
        }

        // effect bursts
        event.registerSpriteSet(LinggangoParticles.STATUS_ARC.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.FLASH_LINE, 1.0F, 0.93F, 0.45F));
        event.registerSpriteSet(LinggangoParticles.SLASH.get(),
                set -> {
                    // The sprite set is stored in a static field each time the engine calls this
                    // factory, which lets SlashParticle read it.
                    SlashParticle.sprites = set;
                    // only the sprite set is kept for SlashParticle; this provider creates no particles
                    return (type, level, x, y, z, dx, dy, dz) -> null;
                });
        // BEAM style with a pale yellow-white tint, next to STATUS_ARC's warm yellow on
        // FLASH_LINE.
        event.registerSpriteSet(LinggangoParticles.STATUS_BEAM.get(),
                set -> new RollVfxParticle.Provider(set, RollVfxParticle.BEAM, 1.0F, 0.95F, 0.7F));

        // chaos mote
        event.registerSpriteSet(LinggangoParticles.CHAOS_MOTE.get(),
                ChaosMoteParticle.Provider::new);

        // critters
        Critters.registerProviders(event);

	}
}
