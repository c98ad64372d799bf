/*
 * Checks the client start-up wiring and the stats key. It covers the key mappings posted on the
 * mod bus, the overlays recorded at start, the display-config switch for first-person animations,
 * and how a stats key press is consumed with and without a player. The tests share one Minecraft
 * instance and one config file, so each test resets the player, screen or file text it changes.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.client.anim.FirstPersonAnimations;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.LoadRecord;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientJoinTest {

    @Test
    void theKeyMappingEventGetsEveryModKeyInItsCategory() {
        // All six mod keys must be among the event's mappings, and each must report
        // KeyBindings.CATEGORY.
        RegisterKeyMappingsEvent event = TestMod.postMod(new RegisterKeyMappingsEvent());
        List<KeyMapping> keys = List.of(KeyBindings.ROLL_KEY, KeyBindings.SLIDE_KEY, KeyBindings.ART_KEY,
                KeyBindings.STATS_KEY, KeyBindings.QUEST_OPEN_KEY, KeyBindings.QUEST_CLAIM_KEY);
        assertTrue(event.getMappings().containsAll(keys));
        for (KeyMapping key : keys) assertEquals(KeyBindings.CATEGORY, key.m_90858_());
    }

    @Test
    void theStartRegistersTheArtRollAndChargeOverlays() {
        TestMod.start();
        // LoadRecord keeps what the start registered under gui overlays. The supplier builds the
        // full list for the message only when the check fails.
        assertTrue(LoadRecord.get("gui overlays").containsAll(List.of("linggango_tweaks:weapon_art",
                "linggango_tweaks:speed_lines", "linggango_tweaks:slide_cooldown", "linggango_tweaks:roll_hud",
                "linggango_tweaks:technique_charge")), () -> LoadRecord.get("gui overlays").toString());
    }

    @Test
    void theDisplayConfigTurnsFirstPersonAnimationsOff() throws Exception {
        ModConfig config = TestMod.config("linggango-display-client.toml");
        // Relies on the file holding first_person_animations = true before the test edits it.
        assertTrue(FirstPersonAnimations.enabled(), "on by default once loaded");
        Path file = TestMod.configFile(config);
        String original = Files.readString(file);
        try {
            // The text on disk is edited and then reloaded, so the change goes through the normal
            // config load. The original text is written back and reloaded in finally.
            Files.writeString(file, original.replace("first_person_animations = true", "first_person_animations = false"));
            TestMod.reloadConfig(config);
            assertFalse(FirstPersonAnimations.enabled());
        } finally {
            Files.writeString(file, original);
            TestMod.reloadConfig(config);
        }
        // After the restore and reload, the flag must be on again.
        assertTrue(FirstPersonAnimations.enabled());
    }

    @Test
    void theStatsKeyIsDrainedButOpensNothingWithoutAPlayer() {
        TestMod.start();
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        // With no player and no screen, the tick must not open anything.
        mc.f_91074_ = null;
        mc.m_91152_(null);
        // Presses K, the stats key's binding, as the last assertion confirms.
        KeyMapping.m_90835_(InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_K));
        TestMod.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertNull(mc.f_91080_);
        // The press is drained even though nothing opened, so it does not stay queued until a
        // player exists.
        assertFalse(KeyBindings.STATS_KEY.m_90859_(), "the press was consumed");
        assertTrue(KeyBindings.STATS_KEY.m_90832_(GLFW.GLFW_KEY_K, 0));
    }

    @Test
    void theStatsKeyOpensTheStatsScreenInGameAndTheSameKeyClosesIt() {
        TestMod.start();
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        net.minecraft.client.multiplayer.ClientLevel level = new net.minecraft.client.multiplayer.ClientLevel(
                net.minecraft.world.level.Level.f_46428_, net.minecraft.util.RandomSource.m_216327_());
        mc.f_91074_ = new net.minecraft.client.player.LocalPlayer(null, level);
        try {
            mc.m_91152_(null);
            KeyMapping.m_90835_(InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_K));
            // The handler itself: other tick listeners need a whole level.
            KeyBindings.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            assertTrue(mc.f_91080_ instanceof com.wellevo.linggango.linggango_tweaks.client.screen.StatsScreen);
            // The screen is given the client and a size before it handles input.
            mc.f_91080_.m_6575_(mc, 427, 240);
            // Pressing K again inside the stats screen is reported as handled and closes it,
            // leaving no screen.
            assertTrue(mc.f_91080_.m_7933_(GLFW.GLFW_KEY_K, 0, 0));
            assertNull(mc.f_91080_);
        } finally {
            mc.f_91074_ = null;
        }
    }
}
