package com.wellevo.linggango.linggango_tweaks.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Diagnostic for the HUD toggle: logs every change of {@code hideGui} or {@code renderDebug},
 * caught by polling each render tick, together with whether the F1/F3 keys are held and the
 * current screen and overlay.
 * <p>
 * Capped at 200 lines so it disarms itself.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT)
public final class HudStateWatch {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int MAX_LINES = 200;

    private static boolean lastHide;
    private static boolean lastDebug;
    private static int lines;

    private HudStateWatch() {}

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // Once MAX_LINES lines are logged every call returns at once, so the watch costs nothing
        // from then on.
        if (event.phase != TickEvent.Phase.START || lines >= MAX_LINES) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        boolean hide = mc.f_91066_.f_92062_;
        boolean debug = mc.f_91066_.f_92063_;
        // lastHide and lastDebug start false, so a state that is already true at start is logged
        // as the first change.
        if (hide == lastHide && debug == lastDebug) {
            return;
        }
        long window = mc.m_91268_().m_85439_();
        // Raw GLFW key codes; 290 and 292 are the codes for F1 and F3.
        LOGGER.info("[hud-watch] hideGui {} -> {}, renderDebug {} -> {}, F1 down {}, F3 down {},"
                        + " screen {}, overlay {}",
                lastHide, hide, lastDebug, debug,
                InputConstants.m_84830_(window, 290), // F1
                InputConstants.m_84830_(window, 292), // F3
                mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getName(),
                mc.m_91265_() == null ? "none" : mc.m_91265_().getClass().getName());
        lastHide = hide;
        lastDebug = debug;
        lines++;
    }
}
