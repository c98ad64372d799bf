/*
 * Adds an eight-pixel image button to the survival and creative inventory screens that opens the
 * fine tuning screen with that inventory as its parent. Each screen init attaches a fresh button,
 * which is positioned at a fixed offset from the container's gui origin and positioned again on
 * every render. On the creative screen its visibility is also refreshed on each render.
 */
package com.wellevo.linggango.linggango_tweaks.tuning.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;

/**
 * Small button that opens fine tuning from the survival and creative inventories.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TuningButton extends ImageButton {

    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "textures/gui/tuning_button.png");
    private static final int SIZE = 8;

    private final AbstractContainerScreen<?> screen;

    private TuningButton(AbstractContainerScreen<?> screen) {
        // The texture is 8 by 16 with a y offset of SIZE, so the normal state uses the top half
        // and the hovered state the bottom half.
        super(0, 0, SIZE, SIZE, 0, 0, SIZE, TEXTURE, SIZE, 2 * SIZE,
            b -> Minecraft.m_91087_().m_91152_(new FineTuningScreen(screen)));
        this.screen = screen;
        m_257544_(Tooltip.m_257550_(Component.m_237113_("Fine Tuning")));
        // This has to come after the screen field is assigned, because place() reads it.
        place();
    }

    private void place() {
        if (screen instanceof CreativeModeInventoryScreen creative) {
            f_93624_ = creative.m_258017_(); // only shown on the inventory tab
            m_264152_(screen.getGuiLeft() + 74, screen.getGuiTop() + 40);
        } else {
            m_264152_(screen.getGuiLeft() + 27, screen.getGuiTop() + 69);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        place(); // re-anchor every frame in case the screen moved
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
    }

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof InventoryScreen
                || event.getScreen() instanceof CreativeModeInventoryScreen) {
            // Both accepted screen types are container screens, which is why this cast holds.
            event.addListener(new TuningButton((AbstractContainerScreen<?>) event.getScreen()));
        }
    }
}
