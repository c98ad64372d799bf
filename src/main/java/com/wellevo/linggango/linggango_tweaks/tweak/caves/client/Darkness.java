package com.wellevo.linggango.linggango_tweaks.tweak.caves.client;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

import org.jspecify.annotations.Nullable;

/**
 * Client-side darkening of the overworld lightmap.
 *
 * <p>While enabled, each lightmap texel is capped to a brightness derived from
 * its sky and block light levels, so unlit areas become dark. Night vision and
 * conduit power blend the cap back towards full brightness.
 */
public final class Darkness {

    public static @Nullable DynamicTexture lightmap;

    private Darkness() {
    }

    public static boolean enabled() {
        return TweaksConfig.DARKNESS.get();
    }

    /**
     * Rewrites the lightmap texture's pixels (16&times;16 block-light /
     * sky-light grid for the current frame).
     *
     * @param pixels         the 16&times;16 lightmap, written in place
     * @param mc             the client instance (level and player)
     * @param partialTick    current partial tick (for the night vision factor)
     */
    public static void apply(NativeImage pixels, Minecraft mc, float partialTick) {
        ClientLevel level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        // Only the overworld is darkened; other dimensions keep the vanilla lightmap.
        if (!enabled() || level == null || player == null || level.m_46472_() != Level.f_46428_) {
            return;
        }

        // Night vision, or underwater vision under conduit power, lifts the cap.
        float vision = 0.0F;
        if (player.m_21023_(MobEffects.f_19611_)) {
            vision = GameRenderer.m_109108_(player, partialTick);
        } else if (player.m_21023_(MobEffects.f_19592_)) {
            // Conduit power only counts when night vision is absent; night vision takes priority.
            vision = player.m_108639_();
        }
        // Full vision: nothing would be capped, so skip the per-pixel work.
        if (vision >= 1.0F) {
            return;
        }

        // Sky factor: full during a lightning flash, otherwise from the time of
        // day, with night floored by moon brightness times the configured value.
        float sky = level.m_104819_() > 0 ? 1.0F
                : Mth.m_14036_(Mth.m_14089_(level.m_46942_(partialTick) * ((float) Math.PI * 2F)) * 2.0F + 0.5F, 0.0F, 1.0F);
        // Lerp from the night floor up to 1; for example moon brightness 0.5 with a configured 0.2
        // makes night at least 0.1.
        sky = Mth.m_14179_(sky, level.m_46940_() * TweaksConfig.DARKNESS_MOON_LIGHT.get().floatValue(), 1.0F);

        DimensionType type = level.m_6042_();
        for (int skyTexel = 0; skyTexel < 16; skyTexel++) {
            // Vanilla brightness curve for this sky level, scaled by the time-of-day factor.
            float skyBrightness = LightTexture.m_234316_(type, skyTexel) * sky;
            for (int blockTexel = 0; blockTexel < 16; blockTexel++) {
                // Block light is weighted 1.5 times, so torch-lit texels reach full brightness
                // sooner than moonlit ones.
                float target = Math.min(1.0F, skyBrightness + LightTexture.m_234316_(type, blockTexel) * 1.5F);
                if (vision > 0.0F) {
                    // Blends the cap towards 1 in proportion to the vision strength.
                    target = Mth.m_14179_(vision, target, 1.0F);
                }

                // NativeImage pixels: ABGR, R in the low byte. Scale R/G/B by
                // the target brightness, preserving hue and alpha.
                int color = pixels.m_84985_(blockTexel, skyTexel);
                int r = color & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = (color >> 16) & 0xFF;
                int peak = Math.max(r, Math.max(g, b));
                // Black texels, and texels already at or below the cap, are left untouched.
                if (peak == 0 || peak <= target * 255.0F) {
                    continue; // darkness only ever caps, never boosts
                }
                // Scale is below 1 here, since peak exceeds target times 255; for example peak 200
                // and target 0.4 give 102/200 = 0.51.
                float scale = target * 255.0F / peak;
                pixels.m_84988_(blockTexel, skyTexel, (color & 0xFF000000)
                        | ((int) (b * scale)) << 16
                        | ((int) (g * scale)) << 8
                        | (int) (r * scale));
            }
        }
    }
}
