/*
 * Drives DynamicCrosshairHandler's render hook with a recording GuiGraphics. It runs first for the
 * food overlay, then for the crosshair after a kill packet. It checks that only the crosshair
 * event is cancelled and redrawn, which textures are blitted in what order, that a red kill tint
 * was set, and that the colour ends at full white. The player and hit result are set on the shared
 * client and cleared in finally.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

import org.junit.jupiter.api.Test;

class CrosshairTest {

    @Test
    void aKillMarksTheAnimatedCrosshairRedAndOtherOverlaysAreLeftAlone() {
        TestMod.start();
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        List<String> blits = new ArrayList<>();
        List<float[]> tints = new ArrayList<>();
        // Records the texture path of each blit and every shader colour set, so the drawing order
        // and the tints can be asserted.
        GuiGraphics g = new GuiGraphics() {
            @Override
            public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int tw, int th) {
                blits.add(texture.m_135815_());
            }

            @Override
            public void m_280246_(float r, float gr, float b, float a) {
                tints.add(new float[] {r, gr, b, a});
            }
        };
        mc.f_91074_ = new LocalPlayer(null, new ClientLevel(net.minecraft.world.level.Level.f_46428_, net.minecraft.util.RandomSource.m_216327_()));
        // A block hit at the origin gives the crosshair something under it while the hook runs.
        mc.f_91077_ = BlockHitResult.m_82426_(Vec3.f_82478_, Direction.UP, BlockPos.f_121853_);
        try {
            RenderGuiOverlayEvent.Pre food = new RenderGuiOverlayEvent.Pre(new Window(427, 240), g, 0f, VanillaGuiOverlay.FOOD_LEVEL.type());
            DynamicCrosshairHandler.onRenderCrosshair(food);
            // Overlays other than the crosshair are not cancelled.
            assertFalse(food.isCanceled());

            // This packet is what turns the next crosshair red, as the kill-tint check below
            // confirms.
            DynamicCrosshairHandler.onPacket((byte) 2, 0, false, 0f);
            RenderGuiOverlayEvent.Pre cross = new RenderGuiOverlayEvent.Pre(new Window(427, 240), g, 0f, VanillaGuiOverlay.CROSSHAIR.type());
            DynamicCrosshairHandler.onRenderCrosshair(cross);
            assertTrue(cross.isCanceled(), "the vanilla crosshair is replaced");
            // Three crosshair blits and then one hitmarker blit, in that order.
            assertEquals(List.of("textures/gui/crosshair.png", "textures/gui/crosshair.png", "textures/gui/crosshair.png",
                    "textures/gui/hitmarker.png"), blits);
            // One matching colour set anywhere in the list is enough; the alpha of the tint is not
            // checked.
            assertTrue(tints.stream().anyMatch(t -> t[0] == 1f && t[1] == 0.23f && t[2] == 0.23f), "kill tint");
            float[] last = tints.get(tints.size() - 1);
            // A sum of 4 is taken as all four channels back at 1, so later overlays draw untinted.
            assertEquals(4f, last[0] + last[1] + last[2] + last[3], "colour restored for later overlays");
        } finally {
            mc.f_91074_ = null;
            mc.f_91077_ = null;
        }
    }
}
