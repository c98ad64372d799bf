package com.wellevo.linggango.linggango_tweaks.ambience;

import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Drives the ambience layers every client tick from one shared context, and stops them when the
 * player changes or the feature is turned off.
 */
@OnlyIn(Dist.CLIENT)
public final class Ambience {

    /** Shared by all layers. */
    private static final AmbienceContext CONTEXT = new AmbienceContext();

    /** The player the playing loops belong to. */
    private static LocalPlayer boundPlayer;

    /** Resolved mixer channel plus the raw config name it was derived from (re-parse on change). */
    private static SoundSource channel = SoundSource.AMBIENT;
    private static String channelName;

    private Ambience() { }

    public static void init() {
        MinecraftForge.EVENT_BUS.register(Ambience.class);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, after the client has ticked, so the layers see that tick's player
        // and level.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        SoundManager sound = mc.m_91106_();
        // Leaving the world or turning the feature off stops every loop and clears the context.
        if (player == null || level == null || !AmbienceConfig.ENABLED.get()) {
            unbind(sound);
            return;
        }
        // A new player instance stops the old player's loops.
        if (player != boundPlayer) {
            unbind(sound);
            boundPlayer = player;
        }
        // While paused the loops stay bound and keep their state; nothing new is started.
        if (mc.m_91104_()) return;
        SoundSource src = resolveChannel(sound);
        // Master muted: leave everything as it is.
        if (mc.f_91066_.m_92147_(SoundSource.MASTER) <= 0f) {
            return;
        }
        // The context is refreshed only after both mute checks, so it holds no update from a muted
        // tick.
        CONTEXT.update(player, level);
        // Biome and world layers only run while their channel is audible.
        if (mc.f_91066_.m_92147_(src) > 0f) {
            BiomeAmbience.tick(CONTEXT, sound, src);
            WorldAmbience.tick(CONTEXT, sound, src);
        }
        // Weather takes no channel argument and runs even when the ambience channel is silent, as
        // long as master is audible.
        WeatherAmbience.tick(CONTEXT, sound);
    }

    private static void unbind(SoundManager sound) {
        // Does nothing when nothing is bound, so calling it every tick while out of a world costs
        // nothing.
        if (boundPlayer == null) return;
        boundPlayer = null;
        BiomeAmbience.stopAll(sound);
        WorldAmbience.stopAll(sound);
        WeatherAmbience.stopAll(sound);
        CONTEXT.reset();
    }

    /** The channel the biome and world loops play on; parsed only when the config string changes. */
    private static SoundSource resolveChannel(SoundManager sound) {
        String name = AmbienceConfig.CHANNEL.get();
        // Comparing with the last raw string skips the enum scan on every tick the config is
        // unchanged.
        if (name.equals(channelName)) return channel;
        channelName = name;
        // A name that matches no channel falls back to ambient.
        SoundSource parsed = SoundSource.AMBIENT;
        for (SoundSource s : SoundSource.values()) {
            if (s.m_12676_().equalsIgnoreCase(name)) { parsed = s; break; }
        }
        // Changing channel stops the layers playing on the old one.
        if (parsed != channel) {
            BiomeAmbience.stopAll(sound);
            WorldAmbience.stopAll(sound);
            channel = parsed;
        }
        return channel;
    }
}
