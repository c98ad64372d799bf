/*
 * Builds and draws a two-row food tooltip. of() turns a food's hunger and saturation into icon
 * counts and optional "xN" labels. Gather adds the record to an edible item's tooltip when the
 * config allows it, and Registry binds the record type to Renderer, which measures and draws both
 * rows. The record's fields are the only data passed between them, and Renderer reads them
 * directly. Hunger sprites come from the vanilla sheet and saturation sprites from the mod sheet
 * named in IconBatch. A harmful effect on the food switches the hunger sprites to a rotten set.
 */
package com.wellevo.linggango.linggango_tweaks.appleskin.client;

import com.wellevo.linggango.linggango_tweaks.appleskin.FoodMath;
import com.wellevo.linggango.linggango_tweaks.config.AppleSkinConfig;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Food overlay rendered in the item tooltip: a hunger row and a saturation row drawn with the
 * sprite sheets. Each row draws up to ten icons; values that need more than ten switch to a
 * single icon followed by a count.
 */
public record FoodTooltip(int hunger, float saturation, boolean rotten, int hungerBars,
        String hungerText, int saturationBars, String saturationText) implements TooltipComponent {
    private static final ResourceLocation MOD_ICONS = IconBatch.MOD_ICONS;
    private static final ResourceLocation VANILLA_ICONS = IconBatch.VANILLA_ICONS;

    private static final int ROW = 27;
    private static final int CONTAINER_NEGATIVE = 43;
    private static final int CONTAINER_NORMAL = 16;
    private static final int TEXT_COLOR = 0xFFAAAAAA;
    private static final float TEXT_SCALE = 0.75f;

    /**
     * Each icon stands for two points, rounded up from the absolute value: hunger 5 gives
     * ceil(2.5)=3 icons and hunger -3 gives 2. Past ten icons the row collapses to one icon plus a
     * signed count, so hunger 25 becomes one icon labelled "x13".
     */
    public static FoodTooltip of(FoodProperties food) {
        int hunger = food.m_38744_();
        float saturation = FoodMath.saturationGain(hunger, food.m_38745_());
        int hungerBars = (int) Math.ceil(Math.abs(hunger) / 2f);
        String hungerText = null;
        if (hungerBars > 10) {
            hungerText = "x" + (hunger < 0 ? -1 : 1) * hungerBars;
            hungerBars = 1;
        }
        int saturationBars = (int) Math.ceil(Math.abs(saturation) / 2f);
        String saturationText = null;
        // Saturation also collapses at zero, so a food with no saturation still shows one icon
        // labelled "x0" instead of an empty row.
        if (saturationBars > 10 || saturationBars == 0) {
            saturationText = "x" + (saturation < 0 ? -1 : 1) * saturationBars;
            saturationBars = 1;
        }
        return new FoodTooltip(hunger, saturation, rotten(food), hungerBars, hungerText,
                saturationBars, saturationText);
    }

    /**
     * Returns true as soon as any listed effect with a non-null instance is HARMFUL, and false for
     * an empty list.
     */
    private static boolean rotten(FoodProperties food) {
        for (Pair<MobEffectInstance, Float> effect : food.m_38749_()) {
            MobEffectInstance instance = effect.getFirst();
            if (instance != null && instance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                return true;
            }
        }
        return false;
    }

    /** Adds the food component to tooltips of edible items. */
    @Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE, modid = "linggango_tweaks")
    public static final class Gather {
        @SubscribeEvent
        public static void onGather(RenderTooltipEvent.GatherComponents event) {
            if (event.isCanceled()) return;
            ItemStack stack = event.getItemStack();
            if (stack.m_41619_()) return;
            // When TOOLTIP_ALWAYS is off, the component needs both TOOLTIP_ON_SHIFT and the Screen
            // check to pass, so with both settings off it never shows.
            if (!AppleSkinConfig.TOOLTIP_ALWAYS.get()) {
                if (!AppleSkinConfig.TOOLTIP_ON_SHIFT.get() || !Screen.m_96638_()) return;
            }
            FoodProperties food = stack.m_41720_().getFoodProperties(stack, Minecraft.m_91087_().f_91074_);
            if (food == null) return;
            FoodTooltip tooltip = FoodTooltip.of(food);
            // Zero hunger yields zero hunger icons, so such foods get no component even when they
            // give saturation.
            if (tooltip.hungerBars() > 0) event.getTooltipElements().add(Either.right(tooltip));
        }

        private Gather() {}
    }

    /** Registers the tooltip renderer on the mod bus. */
    @Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD, modid = "linggango_tweaks")
    public static final class Registry {
        @SubscribeEvent
        public static void onRegister(RegisterClientTooltipComponentFactoriesEvent event) {
            // Without this registration the component that Gather adds would have no client
            // renderer.
            event.register(FoodTooltip.class, Renderer::new);
        }

        private Registry() {}
    }

    public static final class Renderer implements ClientTooltipComponent {
        private final FoodTooltip tooltip;

        Renderer(FoodTooltip tooltip) {
            this.tooltip = tooltip;
        }

        @Override
        public int m_142103_() {
            // A height of 20 covers the hunger row at y and the 7-pixel saturation row that starts
            // at y+10.
            return 20;
        }

        @Override
        public int m_142069_(Font font) {
            // The width is the wider of the two rows, each measured as icon count times icon pitch
            // plus any label's font width, with 2 spare pixels. For example, 3 hunger icons and 4
            // saturation icons give max(27,28)+2=30.
            int hunger = tooltip.hungerBars * 9;
            if (tooltip.hungerText != null) hunger += font.m_92895_(tooltip.hungerText);
            int saturation = tooltip.saturationBars * 7;
            if (tooltip.saturationText != null) saturation += font.m_92895_(tooltip.saturationText);
            return Math.max(hunger, saturation) + 2;
        }

        @Override
        public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {
            int u = tooltip.hunger;
            int lighter = tooltip.rotten ? 88 : 52;
            int darker = tooltip.rotten ? 106 : 70;
            int v = u < 0 ? CONTAINER_NEGATIVE : CONTAINER_NORMAL;

            RenderSystem.enableDepthTest();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            // Icons are drawn right to left while i steps two half-points per icon, so the first,
            // rightmost icon has i=0. Each icon gets its container, a quarter-alpha dark sprite,
            // and a full sprite only while u > i, and the icon where i == u-1 uses the half sprite
            // 9 further on. With hunger 5, i=0 and i=2 are full and the leftmost (i=4) is half.
            // Negative hunger never passes u > i, so only the container and faded sprite appear.
            int foodX = x + (tooltip.hungerBars - 1) * 9;
            for (int i = 0; i < tooltip.hungerBars * 2; i += 2) {
                graphics.m_280398_(VANILLA_ICONS, foodX, y, 0, v, ROW, 9, 9, 256, 256);
                RenderSystem.setShaderColor(1f, 1f, 1f, 0.25f);
                graphics.m_280398_(VANILLA_ICONS, foodX, y, 0, i == u - 1 ? darker + 9 : darker, ROW, 9, 9, 256, 256);
                // Alpha must return to 1 before the full sprite, or that sprite and everything
                // after it would draw faded.
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                if (u > i) graphics.m_280398_(VANILLA_ICONS, foodX, y, 0, i == u - 1 ? lighter + 9 : lighter, ROW, 9, 9, 256, 256);
                foodX -= 9;
            }
            if (tooltip.hungerText != null) {
                // After the loop foodX sits one pitch left of the leftmost icon. With a label
                // there is a single icon at x, so foodX+18 places the label just right of it.
                drawText(graphics, font, tooltip.hungerText, foodX + 18, y, 2);
            }

            int steakY = y + 10;
            float steak = Math.abs(tooltip.saturation);
            float delta = 7f;
            int steakV = tooltip.saturation >= 0f ? 27 : 34;
            foodX = x + (tooltip.saturationBars - 1) * (int) delta;
            for (int i = 0; i < tooltip.saturationBars * 2; i += 2) {
                // Each icon covers two points of |saturation|, and segment is that icon's filled
                // fraction. It picks one of five sprites 7 pixels apart: full at 1 or more, then
                // above 0.5, above 0.25, above 0, and an empty one. Saturation 3.6 gives two
                // icons, with segments 1.8 (full) and 0.8 (the second-largest).
                float segment = (steak - i) / 2f;
                // Icons at or beyond the value are drawn at half alpha; saturation 0 makes its
                // lone icon both empty and faded.
                boolean disabled = steak <= i;
                if (disabled) RenderSystem.setShaderColor(1f, 1f, 1f, 0.5f);
                float offset;
                if (segment >= 1f) offset = delta * 3f;
                else if (segment > 0.5f) offset = delta * 2f;
                else if (segment > 0.25f) offset = delta;
                else if (segment > 0f) offset = 0f;
                else offset = delta * 4f;
                graphics.m_280398_(MOD_ICONS, foodX, steakY, 0, (int) offset, steakV, 7, 7, 256, 256);
                if (disabled) RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                foodX -= (int) delta;
            }
            if (tooltip.saturationText != null) {
                // Same placement as the hunger label with the 7-pixel pitch: one icon at x and the
                // label from x+7.
                drawText(graphics, font, tooltip.saturationText, foodX + (int) delta * 2, steakY, 1);
            }

            // Blend, colour and depth test are reset so the state set above does not carry into
            // later drawing.
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.disableDepthTest();
        }

        /**
         * Pushes a pose, translates to (x, y), scales by TEXT_SCALE and pops, so the scaling
         * touches only this string; the (2, nudge) offset is in scaled units.
         */
        private static void drawText(GuiGraphics graphics, Font font, String text, int x, int y, int nudge) {
            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            pose.m_252880_(x, y, 0);
            pose.m_85841_(TEXT_SCALE, TEXT_SCALE, TEXT_SCALE);
            graphics.m_280488_(font, text, 2, nudge, TEXT_COLOR);
            pose.m_85849_();
        }
    }
}
