package com.wellevo.linggango.linggango_tweaks.mixin.shadowdrop;

import com.wellevo.linggango.linggango_tweaks.shadowdrop.ShadowDrop;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The screen-side hooks ShadowDrop listens to. */
@Mixin(Screen.class)
public abstract class ScreenMixin {

    /** A screen is being initialised. */
    @Inject(method = "init(Lnet/minecraft/client/Minecraft;II)V", at = @At("HEAD"))
    private void linggango$shadowInit(CallbackInfo ci) {
        // Fires at the start of every init, including re-inits on window resize.
        ShadowDrop.screenInit();
    }

    /** The screen's background has been drawn. */
    @Inject(method = "renderBackground", at = @At("TAIL"))
    private void linggango$shadowBackground(GuiGraphics graphics, CallbackInfo ci) {
        // TAIL means vanilla's background is already on screen when ShadowDrop is told.
        ShadowDrop.backgroundDrawn();
    }

    /** A new frame of this screen is starting to render. */
    @Inject(method = "render", at = @At("HEAD"))
    private void linggango$shadowFrame(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // HEAD runs before any widget of this screen is drawn in this frame.
        ShadowDrop.screenFrame((Screen) (Object) this);
    }
}
