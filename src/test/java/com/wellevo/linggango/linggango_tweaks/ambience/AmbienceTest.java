/*
 * Checks four parts of the client ambience: a looping sound's delayed fade-in and fade-out, biome
 * matching by tag, whole-name player mentions in chat, and which chat events play a UI cue. The
 * loop and chat tests call TestMod.start first so the mod is loaded, while the tag and mention
 * tests call the classes directly.
 */
package com.wellevo.linggango.linggango_tweaks.ambience;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.Test;

class AmbienceTest {

    @Test
    void aLoopFadesInAfterItsDelayAndStopsOnceFadedOut() {
        TestMod.start();
        // A one-element array lets the supplier handed to the loop read a flag that the test flips
        // later, which is what moves the loop from fading in to fading out.
        boolean[] active = {true};
        AmbienceInstances.Loop loop = new AmbienceInstances.Loop(new LocalPlayer(null, null),
                SoundEvent.m_262824_(new ResourceLocation("linggango_tweaks", "ambience.forest")),
                SoundSource.AMBIENT, 0.8f, 1.0f, () -> active[0]);
        assertTrue(loop.m_7775_(), "loops");
        // 50 ticks of delay, then 70 of the 140-tick fade: half the target volume.
        for (int i = 0; i < 120; i++) loop.m_7788_();
        assertEquals(0.4f, loop.m_7769_(), 1e-5);
        // After 100 more ticks the fade has run 170 ticks, past its 140-tick length, so the volume
        // holds at the 0.8 target instead of rising further.
        for (int i = 0; i < 100; i++) loop.m_7788_();
        assertEquals(0.8f, loop.m_7769_(), 1e-5);

        active[0] = false;
        // Once the supplier returns false, 200 ticks are not enough to end the loop, but after 300
        // ticks the volume is exactly 0 and the loop reports itself stopped.
        for (int i = 0; i < 200; i++) loop.m_7788_();
        assertFalse(loop.m_7801_(), "still lingering below silence");
        for (int i = 0; i < 100; i++) loop.m_7788_();
        assertEquals(0f, loop.m_7769_());
        assertTrue(loop.m_7801_(), "stopped once fully faded");
    }

    @Test
    void biomesPickTheirAmbienceByTag() {
        Holder.Reference<Biome> jungle = new Holder.Reference<>(new Biome(Biome.Precipitation.RAIN));
        // Only this one tag is bound to the holder, so JUNGLE matches and OCEAN and DEEP_DARK do
        // not.
        jungle.m_205769_(List.of(BiomeTags.f_207610_));
        assertTrue(AmbienceBiomes.JUNGLE.test(jungle));
        assertFalse(AmbienceBiomes.OCEAN.test(jungle));
        assertFalse(AmbienceBiomes.DEEP_DARK.test(jungle));
    }

    @Test
    void aChatLineNamingThePlayerIsAMentionOnlyAsAWholeName() {
        // Matching ignores case ("steve" finds "Steve") and needs a whole word ("stevens" does not
        // count), and an empty name never matches.
        assertTrue(UiSounds.mentions("hey Steve, look", "steve", false));
        assertFalse(UiSounds.mentions("stevens is here", "Steve", false));
        // Own and system messages need the @ form.
        assertFalse(UiSounds.mentions("Steve here", "Steve", true));
        assertTrue(UiSounds.mentions("ping @steve!", "Steve", true));
        assertFalse(UiSounds.mentions("anything", "", false));
    }

    @Test
    void chatFromOthersPlaysAUiCueButActionBarLinesStaySilent() {
        TestMod.start();
        // Reuses an existing client instance if there is one, and sets a local player so the chat
        // listener can act; the finally block clears the player so later tests start without one.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_() != null
                ? net.minecraft.client.Minecraft.m_91087_() : new net.minecraft.client.Minecraft(Thread.currentThread());
        mc.f_91074_ = new LocalPlayer(null, null);
        try {
            // Clearing the recorded sounds first means the counts below reflect only the two
            // events posted here.
            mc.m_91106_().played.clear();
            // A system message posted with the second argument true must play nothing.
            TestMod.post(new net.minecraftforge.client.event.ClientChatReceivedEvent.System(
                    net.minecraft.network.chat.Component.m_237113_("Saved the game"), true));
            assertTrue(mc.m_91106_().played.isEmpty());
            TestMod.post(new net.minecraftforge.client.event.ClientChatReceivedEvent(
                    net.minecraft.network.chat.Component.m_237113_("hello there"), java.util.UUID.randomUUID()));
            assertEquals(1, mc.m_91106_().played.size());
            // The cue for an ordinary chat line plays on the MASTER sound source.
            assertEquals(SoundSource.MASTER, mc.m_91106_().played.get(0).m_8070_());
        } finally {
            mc.f_91074_ = null;
        }
    }
}
