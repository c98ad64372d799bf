/*
 * Guards QuestScreen's selectChapter and open so that a chapter with a non-null ChapterLocks gate
 * cannot be shown unless ChapterLocks allows a bypass. open first resolves the object it is given
 * to a chapter. Both hooks cancel the original method before it runs.
 */
package com.wellevo.linggango.linggango_tweaks.questguard.mixin;

import com.wellevo.linggango.linggango_tweaks.questguard.ChapterLocks;
import com.wellevo.linggango.linggango_tweaks.tweak.gate.Gates;

import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestLink;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.task.Task;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Backstop for the chapter lock: whatever routes into the screen for a locked chapter
 * is refused.
 */
@Mixin(value = QuestScreen.class, remap = false)
public abstract class QuestScreenLockMixin {

    /**
     * Read to tell whether some chapter is already showing.
     */
    @Shadow
    Chapter selectedChapter;

    // Selecting a locked chapter is refused; the player is only told why when a chapter
    // was already selected.
    @Inject(method = "selectChapter", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void linggango$refuseLockedSelect(@Nullable Chapter chapter, CallbackInfo ci) {
        if (ChapterLocks.canBypass()) {
            return;
        }
        Gates.Gate gate = ChapterLocks.lockFor(chapter);
        if (gate == null) {
            return;
        }
        // With no chapter selected yet, the refusal is silent, but the selection is still
        // cancelled.
        if (selectedChapter != null) {
            ChapterLocks.deny(gate);
        }
        ci.cancel();
    }

    @Inject(method = "open", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void linggango$refuseLockedChapter(@Nullable QuestObject object, boolean focus, CallbackInfo ci) {
        if (ChapterLocks.canBypass()) {
            return;
        }
        // A chapter maps to itself, a quest or link to its chapter, and a task to its quest's
        // chapter. Any other object, including null, maps to null.
        Chapter chapter = object instanceof Chapter c ? c
                : object instanceof Quest q ? q.getChapter()
                : object instanceof QuestLink l ? l.getChapter()
                : object instanceof Task t ? t.getQuest().getChapter() : null;
        Gates.Gate gate = ChapterLocks.lockFor(chapter);
        if (gate == null) {
            return;
        }
        // Unlike selectChapter, open always tells the player why it was refused.
        ChapterLocks.deny(gate);
        ci.cancel();
    }
}
