/*
 * Hooks the end of Panel's drawWidget. When the widget is a chapter tab whose chapter has a lock
 * gate, it draws the ChapterLocks overlay over the tab. The hook runs for every widget a panel
 * draws, so the type test filters it.
 */
package com.wellevo.linggango.linggango_tweaks.questguard.mixin;

import com.wellevo.linggango.linggango_tweaks.questguard.ChapterLocks;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftbquests.client.gui.quests.ChapterPanel;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Gated pages: the chapter tab is dimmed with a lock overlay. */
@Mixin(value = Panel.class, remap = false)
public abstract class PanelChapterLockMixin {

    // Drawn after the widget, using the widget's current position and size.
    @Inject(method = "drawWidget", at = @At("TAIL"), remap = false, require = 0)
    private void linggango$dimLockedChapter(GuiGraphics graphics, Theme theme, Widget widget,
                                            int x, int y, int w, int h, CallbackInfo ci) {
        // The accessor cast below holds only for ChapterButton widgets.
        if (!(widget instanceof ChapterPanel.ChapterButton)) {
            return;
        }
        // A null gate means the chapter is unlocked. No bypass check is made here, unlike the
        // click guard, so players who can bypass still see the dimming.
        if (ChapterLocks.lockFor(((ChapterButtonAccessor) widget).linggango$chapter()) == null) {
            return;
        }
        ChapterLocks.drawOverlay(graphics, widget.getX(), widget.getY(), widget.width, widget.height);
    }
}
