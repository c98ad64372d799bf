/*
 * Adds an Extras button near the bottom-right corner of the pause and title screens each time they
 * initialise. The button opens ExtrasMenuScreen and passes it the screen it was pressed on.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.client.screen.ExtrasMenuScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PauseMenuEventHandler {

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        // Other screens get no button; the check runs on every screen's init.
        if (screen instanceof PauseScreen || screen instanceof TitleScreen) {
            // Placed 65 from the right edge and 32 from the bottom with size 60 by 20, so it ends
            // 5 pixels from the right edge and 12 pixels above the bottom.
            event.addListener(Button.m_253074_(Component.m_237113_("Extras"),
                button -> screen.getMinecraft().m_91152_(new ExtrasMenuScreen(screen)))
            .m_252987_(screen.f_96543_ - 65, screen.f_96544_ - 32, 60, 20)
            .m_257505_(Tooltip.m_257550_(Component.m_237113_("Mod options and extras.")))
            .m_253136_());
        }
    }
}
