package com.wellevo.linggango.linggango_tweaks.ambience;

import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The low-health mode: a steady heartbeat whose pace scales with how hurt the
 * player is - faster, sharper as they approach death.
 */
@OnlyIn(Dist.CLIENT)
public final class Heartbeat {
    /** From armageddon_mod; absent sounds simply stay silent. */
    private static final ResourceLocation SOUND =
            new ResourceLocation("armageddon_mod", "heartbeat");

    /**
     * Ticks left until the next beat. 0 means the next eligible tick beats at once.
     */
    private static int countdown;

    private Heartbeat() {}

    /** Registers the end-of-tick listener that paces the heartbeat. */
    public static void init() {
        MinecraftForge.EVENT_BUS.addListener(Heartbeat::onClientTick);
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();

        // A paused game must not tick down or keep beating in menus.
        if (mc.m_91104_()) {
            return;
        }

        LocalPlayer player = mc.f_91074_;
        float threshold = AmbienceConfig.HEARTBEAT_THRESHOLD.get().floatValue();
        // A null player yields maxHealth 0, which short-circuits before player is used.
        float maxHealth = player == null ? 0f : player.m_21233_();

        if (maxHealth <= 0f || !player.m_6084_()
                || player.m_21223_() >= maxHealth * threshold
                || !AmbienceConfig.HEARTBEAT.get()) {
            // Resetting to 0 makes the first beat play immediately once health drops below the
            // threshold again.
            countdown = 0;
            return;
        }

        // Lower the health (relative to the threshold), the faster the beat.
        if (--countdown > 0) {
            return;
        }

        // urgency is health divided by the threshold health, in [0, 1) here. Example: max health
        // 20, threshold 0.5 and health 5 give urgency 0.5, a beat every 35 ticks at pitch 1.15.
        // Near death this becomes every 10 ticks at pitch about 1.5.
        float urgency = player.m_21223_() / (maxHealth * threshold);
        countdown = 10 + (int) (urgency * 50f);

        SoundManager sounds = mc.m_91106_();

        // The sound comes from another mod's namespace. When its sound is absent, the countdown
        // still runs but nothing plays.
        if (sounds.m_120384_(SOUND) != null) {
            sounds.m_120367_(new SimpleSoundInstance(SOUND, SoundSource.PLAYERS,
                    0.3f, 1.5f - urgency * 0.7f,
                    SoundInstance.m_235150_(), false, 0,
                    SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true));
        }
    }
}
