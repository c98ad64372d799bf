package com.wellevo.linggango.linggango_tweaks.days.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A faint clock in the middle of the screen, drawn over the sleep fade while the player sleeps,
 * showing the clock item's frame for the current time of day.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class BedClockOverlay {

    private static final int SIZE = 64;
    /**
     * Vanilla's clock item has frames clock_00 through clock_63.
     */
    private static final int FRAMES = 64;
    /** Peak opacity of the clock. */
    private static final float MAX_ALPHA = 0.6F;
    /** Fade-in and fade-out times, in milliseconds. */
    private static final float FADE_IN_MS = 700F;
    private static final float FADE_OUT_MS = 450F;
    /** Scale the clock grows from as it fades in. */
    private static final float START_SCALE = 0.88F;

    private static final ResourceLocation[] SPRITES = new ResourceLocation[FRAMES];

    static {
        for (int i = 0; i < FRAMES; i++) {
            SPRITES[i] = new ResourceLocation("minecraft", String.format("item/clock_%02d", i));
        }
    }

    private static float shown;
    private static long lastMillis;

    private BedClockOverlay() {}

    /** Drawn above the vanilla sleep fade. */
    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.SLEEP_FADE.id(), "bed_clock", BedClockOverlay::render);
    }

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        // Wall-clock time, capped per frame, drives the fade.
        long now = Util.m_137550_();
        // The first frame contributes zero, and a cap of 100 ms stops a long pause from jumping
        // the fade.
        float elapsed = lastMillis == 0 ? 0 : Math.min(now - lastMillis, 100);
        lastMillis = now;

        ClientLevel level = mc.f_91073_;
        boolean sleeping = level != null && mc.f_91074_ != null && mc.f_91074_.m_5803_();
        shown = sleeping ? Math.min(1.0F, shown + elapsed / FADE_IN_MS)
                         : Math.max(0.0F, shown - elapsed / FADE_OUT_MS);
        // The fade state still updates while no level exists, so the clock fades in cleanly once
        // it's back.
        if (shown <= 0.0F || level == null) return;

        // Cubic ease-out, so the fade starts quickly and settles.
        float eased = 1.0F - (1.0F - shown) * (1.0F - shown) * (1.0F - shown);
        float scale = Mth.m_14179_(eased, START_SCALE, 1.0F);
        // Clock frame for the current time of day.
        int frame = Math.floorMod(Math.round(level.m_46942_(partialTick) * FRAMES), FRAMES);
        // The clock frames live on the block atlas.
        TextureAtlasSprite sprite = mc.m_91258_(InventoryMenu.f_39692_).apply(SPRITES[frame]);

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(width / 2.0F, height / 2.0F, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.m_280246_(1.0F, 1.0F, 1.0F, MAX_ALPHA * eased);
        graphics.m_280159_(-SIZE / 2, -SIZE / 2, 0, SIZE, SIZE, sprite);
        // Restore the shader colour so later overlays aren't tinted or faded.
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
        graphics.m_280168_().m_85849_();
    }
}
