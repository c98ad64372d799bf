package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.wellevo.linggango.linggango_tweaks.client.panorama.MenuBackground;
import com.wellevo.linggango.linggango_tweaks.client.panorama.MenuPanorama;
import com.wellevo.linggango.linggango_tweaks.shadowdrop.ShadowDrop;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Style;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Menu backgrounds: the panorama out of a world, the blurred world in one, and the panorama command links. */
@Mixin(Screen.class)
public abstract class MenuBackgroundMixin {

    /** In a world the blurred world replaces vanilla's dark gradient; out of one, vanilla goes on to the dirt. */
    @Inject(method = "renderBackground", at = @At("HEAD"), cancellable = true)
    private void linggango$blurredWorld(GuiGraphics graphics, CallbackInfo ci) {
        // Cancelling needs both a non-null f_91073_ and renderWorld reporting that it drew.
        // Otherwise vanilla draws its own background.
        if (Minecraft.m_91087_().f_91073_ == null || !MenuBackground.renderWorld((Screen) (Object) this, graphics)) return;
        // Cancelling skips shadow drop's hook at the end of this method, so it is told here.
        ShadowDrop.backgroundDrawn();
        // Cancelled only after ShadowDrop has been told.
        ci.cancel();
    }

    @Inject(method = "renderDirtBackground", at = @At("HEAD"), cancellable = true)
    private void linggango$panorama(GuiGraphics graphics, CallbackInfo ci) {
        Screen screen = (Screen) (Object) this;
        // instanceof also sends subclasses of CreateWorldScreen to the CREATE_WORLD slot. Every
        // other screen uses MENU.
        MenuPanorama.Slot slot = screen instanceof CreateWorldScreen ? MenuPanorama.Slot.CREATE_WORLD : MenuPanorama.Slot.MENU;
        // When renderDirt returns false, vanilla's dirt is drawn.
        if (MenuBackground.renderDirt(screen, graphics, slot)) ci.cancel();
    }

    @Inject(method = "handleComponentClicked", at = @At("HEAD"), cancellable = true)
    private void linggango$panoramaLink(Style style, CallbackInfoReturnable<Boolean> cir) {
        // True marks the click as handled and skips vanilla's handling. Otherwise the style goes
        // on to vanilla.
        if (MenuPanorama.handleClick(style)) cir.setReturnValue(true);
    }
}
