package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;
import com.wellevo.linggango.linggango_tweaks.network.ThrowPowerPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Client side of the charged throw: hold the drop key to charge, release to
 * drop vanilla-style. Tapping loses nothing - the vanilla drop fires; charged
 * presses boost the item's velocity on the server.
 */
@OnlyIn(Dist.CLIENT)
public final class ChargedThrowClient {

    /** At or below this many ticks the press counts as a tap. */
    private static final int TAP_TICKS = 4;
    /**
     * Power is (ticks - 4) / 16, so 12 held ticks give 0.5 and 20 give 1; a tap gives zero or less
     * and sends no packet.
     */
    private static final int FULL_TICKS = 20;

    private static boolean charging;
    private static boolean fullStack;
    private static int ticks;

    private ChargedThrowClient() {
    }

    public static void init() {
        MinecraftForge.EVENT_BUS.addListener(ChargedThrowClient::onClientTick);
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;

        // No charging while a screen is open, while an overlay is showing, or with the option off;
        // charging is also reset on those ticks.
        if (player == null || minecraft.f_91080_ != null || minecraft.m_91265_() != null
                || !TweaksConfig.CHARGED_THROW.get()) {
            if (charging && player != null) {
                // A screen or overlay appeared mid-charge: drop the item
                // unboosted instead of swallowing the press.
                release(player, 0.0F);
            }

            charging = false;
            return;
        }

        KeyMapping key = minecraft.f_91066_.f_92094_;

        // consumeClick both drains queued clicks and reports whether a fresh
        // press is pending - one loop, both facts.
        boolean pressed = false;

        // Every queued click must be drained so none of them triggers the vanilla drop.
        while (key.m_90859_()) {
            pressed = true;
        }

        if (charging) {
            if (key.m_90857_()) {
                // Capped so holding past a full charge adds nothing.
                ticks = Math.min(ticks + 1, FULL_TICKS);
            } else {
                charging = false;
                release(player, (ticks - TAP_TICKS) / (float) (FULL_TICKS - TAP_TICKS));
            }
        } else if (pressed) {
            // Full stack is chosen from the control key at press time, not at release.
            fullStack = Screen.m_96637_();

            if (key.m_90857_()) {
                charging = true;
                ticks = 0;
            } else {
                // Pressed and released inside one tick: a plain tap.
                release(player, 0.0F);
            }
        }
    }

    private static void release(LocalPlayer player, float power) {
        // Spectators never drop or charge.
        if (player.m_5833_()) {
            return;
        }

        // No packet for an empty hand, so no charge is left waiting without a toss to use it.
        if (power > 0.0F && !player.m_21205_().m_41619_()) {
            NetworkHandler.CHANNEL.sendToServer(new ThrowPowerPacket(Math.min(power, 1.0F)));
        }

        // The arm swings only when the drop went through.
        if (player.m_108700_(fullStack)) {
            player.m_6674_(InteractionHand.MAIN_HAND);
        }
    }
}
