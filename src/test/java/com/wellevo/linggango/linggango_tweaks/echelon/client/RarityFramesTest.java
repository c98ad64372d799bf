/*
 * Checks that RarityFrames.render draws a wash only for stacks in the rare band or above, places
 * it at the slot position with a partial alpha, and restores the shader colour afterwards. A
 * GuiGraphics override records each blit as texture path, position and current alpha instead of
 * drawing, and the assertions compare that list.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.systems.RenderSystem;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The wash the slot mixin paints under a tiered item. */
class RarityFramesTest {

    /**
     * Builds a stack whose "Tiered" tag holds the given tier id under "Tier", without going
     * through the tier registry.
     */
    private static ItemStack tiered(String tier) {
        ItemStack stack = new ItemStack(new Item(new Item.Properties()));
        stack.m_41698_("Tiered").m_128359_("Tier", tier);
        return stack;
    }

    @Test
    void aSlotGetsTheWashFromTheConfiguredBandUpAndTheTintIsReset() {
        TestMod.start();
        List<String> washes = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics() {
            @Override
            public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                                  int uWidth, int vHeight, int textureWidth, int textureHeight) {
                // The alpha is read at the moment of the blit, so it shows the tint in effect
                // while the wash is drawn.
                washes.add(texture.m_135815_() + "@" + x + "," + y + " alpha " + RenderSystem.getShaderColor()[3]);
            }
        };
        RarityFrames.render(graphics, tiered("tiered:common_blade"), 8, 18);
        RarityFrames.render(graphics, ItemStack.f_41583_, 8, 18);
        assertEquals(List.of(), washes, "below the minimum band (rare) and empty slots get none");

        RarityFrames.render(graphics, tiered("tiered:rare_blade"), 8, 18);
        // Exactly one wash, at the position passed in, with alpha 0.32.
        assertEquals(List.of("textures/gui/rarity_wash.png@8,18 alpha 0.32"), washes);
        // After drawing, the shader colour is back to opaque white.
        assertArrayEquals(new float[] {1f, 1f, 1f, 1f}, RenderSystem.getShaderColor());
    }
}
