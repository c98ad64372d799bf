package com.wellevo.linggango.linggango_tweaks.questguard.mixin;

import com.wellevo.linggango.linggango_tweaks.questguard.ChapterLocks;
import com.wellevo.linggango.linggango_tweaks.tweak.gate.Gates;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;
import dev.ftb.mods.ftbquests.client.gui.quests.ChapterPanel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Gated pages: a locked chapter's tab cannot be opened, and says why. */
@Mixin(value = ChapterPanel.ChapterButton.class, remap = false)
public abstract class ChapterButtonLockMixin {

    // Refuses the click on a locked chapter's tab unless the player may bypass locks.
    @Inject(method = "onClicked", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void linggango$refuseLockedClick(MouseButton button, CallbackInfo ci) {
        // A bypassing player clicks through normally, so the lock check is skipped.
        if (ChapterLocks.canBypass()) {
            return;
        }
        // A null gate means the chapter is not locked, and FTB Quests handles the click as usual.
        Gates.Gate gate = ChapterLocks.lockFor(((ChapterButtonAccessor) this).linggango$chapter());
        if (gate == null) {
            return;
        }
        // The player is told why before the click is cancelled, so a refused tab never fails
        // silently.
        ChapterLocks.deny(gate);
        ci.cancel();
    }

    // A hover explanation for locked chapters.
    @Inject(method = "addMouseOverText", at = @At("TAIL"), remap = false, require = 0)
    private void linggango$lockTooltip(TooltipList list, CallbackInfo ci) {
        // The tooltip is added whether or not the player can bypass, so even a bypassing player
        // sees that the chapter is gated.
        Gates.Gate gate = ChapterLocks.lockFor(((ChapterButtonAccessor) this).linggango$chapter());
        if (gate != null) {
            ChapterLocks.addTooltip(list, gate);
        }
    }
}
