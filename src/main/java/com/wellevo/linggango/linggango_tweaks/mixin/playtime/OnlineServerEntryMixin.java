package com.wellevo.linggango.linggango_tweaks.mixin.playtime;

import com.wellevo.linggango.linggango_tweaks.client.playtime.PlayTimeDisplay;
import com.wellevo.linggango.linggango_tweaks.client.playtime.ServerPlayTimeTracker;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.multiplayer.ServerData;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the tracked play time on each server list entry, left of the
 * player/ping indicator and the connection-status text.
 */
@Mixin(ServerSelectionList.OnlineServerEntry.class)
public class OnlineServerEntryMixin {

    /** {@code private final ServerData server}. */
    @Shadow @Final private ServerData f_99857_;

    /**
     * {@code render(GuiGraphics, int index, int top, int left, int width, int
     * height, int mouseX, int mouseY, boolean hovered, float partialTick)}.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void linggango$renderLinggangoPlayTime(GuiGraphics graphics, int index, int top, int left,
                                                   int width, int height, int mouseX, int mouseY,
                                                   boolean hovered, float partialTick, CallbackInfo ci) {
        // The config flag is checked every frame, so toggling it takes effect on the next render
        // without a restart.
        if (!DisplayClientConfig.SHOW_SERVER_PLAY_TIME.get()) return;
        String text = PlayTimeDisplay.format(ServerPlayTimeTracker.get(f_99857_.f_105363_));
        // A null from format means there is nothing to show for this server, so the row is left as
        // vanilla drew it.
        if (text == null) return;

        // Stop at the entry body's right edge (the indicator strip starts 24px in)
        // and clear the connection-status line when it shares the row.
        int statusWidth = f_99857_.f_105364_ == null
                ? 0 : Minecraft.m_91087_().f_91062_.m_92852_(f_99857_.f_105364_);
        // Worked example: with left 100, width 305, a 40px status and a 30px label, x is 100 + 305
        // - 24 - 40 - 30 = 311, so the label ends 24px plus the status width short of the right
        // edge.
        PlayTimeDisplay.draw(graphics, text,
                left + width - 24 - statusWidth - PlayTimeDisplay.width(text), top + 1);
    }
}
