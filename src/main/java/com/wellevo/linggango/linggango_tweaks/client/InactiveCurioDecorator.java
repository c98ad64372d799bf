package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.tweak.balance.AccessoryStacking;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws an "inactive" marker in the bottom-right corner of accessory stacking-group members whose
 * factor is below 1: translucent (45% opacity) for partly dampened items, opaque for fully
 * inactive ones.
 * <p>
 * Registered only for the items {@link AccessoryStacking} tracks.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class InactiveCurioDecorator implements IItemDecorator {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("linggango_tweaks", "textures/gui/inactive_curio.png");

    // Size of the marker texture in pixels.
    private static final int SIZE = 8;

    private static final InactiveCurioDecorator INSTANCE = new InactiveCurioDecorator();

    @SubscribeEvent
    public static void onRegisterDecorations(RegisterItemDecorationsEvent event) {
        // Only tracked items get the decorator, so items added to a stacking group later get no
        // marker until the next registration.
        for (Item item : AccessoryStacking.trackedItems()) {
            event.register(item, INSTANCE);
        }
    }

    @Override
    public boolean render(GuiGraphics graphics, Font font, ItemStack stack, int xOffset, int yOffset) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return false;
        }
        float factor = AccessoryStacking.factorFor(stack.m_41720_(), player);
        // A factor of 1 or more means the item is fully active, and no marker is drawn.
        if (factor >= 1.0F) {
            return false;
        }
        graphics.m_280168_().m_85836_();
        // Lift the marker above the item icon.
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 250.0F);
        RenderSystem.enableBlend();
        // Fully inactive items (factor 0) draw the marker at full strength; partly dampened ones translucent.
        if (factor > 0.0F) {
            // The shader colour is global state; it is set back to opaque white right after the
            // blit so later draws are not tinted.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 0.45F);
        }
        // Placed in the bottom-right SIZE×SIZE corner of the 16-pixel slot.
        graphics.m_280163_(TEXTURE, xOffset + 16 - SIZE, yOffset + 16 - SIZE, 0.0F, 0.0F, SIZE, SIZE, SIZE, SIZE);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
        graphics.m_280168_().m_85849_();
        return true;
    }
}
