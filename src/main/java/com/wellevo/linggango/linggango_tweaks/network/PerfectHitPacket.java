package com.wellevo.linggango.linggango_tweaks.network;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → the attacking player: a perfect hit landed. The client flashes the screen white,
 * when the perfect-hit flash is enabled and fancy graphics are on.
 */
public class PerfectHitPacket {

    public PerfectHitPacket() {
    }

    /** The packet carries no data. */
    public PerfectHitPacket(FriendlyByteBuf buf) {
        this();
    }

    /**
     * Nothing is written, matching the reading constructor, which reads nothing.
     */
    public static void encode(PerfectHitPacket msg, FriendlyByteBuf buf) {
    }

    public static void handle(PerfectHitPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The enabled check runs in start() on the client once the packet arrives, not on the
        // server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> Flash::start));
        ctx.get().setPacketHandled(true);
    }

    /** The client's white flash: full strength at the hit, fading out over {@link #FADE_MS}. */
    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class Flash {
        /**
         * One flash lasts this many milliseconds; a new hit overwrites startedAt and restarts it
         * at full strength.
         */
        static final long FADE_MS = 250L;
        /** Peak alpha of the white wash, out of 255. */
        static final int PEAK_ALPHA = 160;
        /** Time of the last perfect hit, or 0 when none is showing. */
        static long startedAt;

        private Flash() {
        }

        public static void start() {
            if (TweaksConfig.PERFECT_HIT_FLASH_ENABLED.get()) {
                startedAt = Util.m_137550_();
            }
        }

        /** Alpha of the flash at this time: PEAK_ALPHA at the start, 0 once FADE_MS has passed. */
        static int alpha(long now) {
            if (startedAt == 0L) return 0;
            long age = now - startedAt;
            // No flash for a negative age or from 250 ms on.
            if (age < 0L || age >= FADE_MS) return 0;
            // Linear fade, truncated: 0 ms gives 160, 125 ms gives 80, 249 ms gives 0 (160 × 0.004
            // = 0.64).
            return (int) (PEAK_ALPHA * (1.0F - age / (float) FADE_MS));
        }

        /**
         * Post, so the wash is drawn over the rest of the GUI.
         */
        @SubscribeEvent
        public static void onRenderGui(RenderGuiEvent.Post event) {
            int alpha = alpha(Util.m_137550_());
            if (alpha <= 0 || !Minecraft.m_91085_()) return;
            // Alpha sits in the top byte over white: 160 gives 0xA0FFFFFF, a negative int that
            // still reads as the right ARGB.
            event.getGuiGraphics().m_280509_(0, 0, event.getWindow().m_85445_(), event.getWindow().m_85446_(),
                    alpha << 24 | 0xFFFFFF);
        }
    }
}
