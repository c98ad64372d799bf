package com.wellevo.linggango.linggango_tweaks.questguard.mixin;

import com.wellevo.linggango.linggango_tweaks.questguard.ChapterLocks;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.ChapterGroup;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gated chapters sort to the END of group listings (applied after FTB Quests' own order).
 */
@Mixin(value = ChapterGroup.class, remap = false)
public abstract class ChapterGroupLockOrderMixin {

    /**
     * Runs at RETURN so it reorders FTB Quests' finished list; require = 0 lets the game load even
     * if this method cannot be found.
     */
    @Inject(method = "getVisibleChapters", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void linggango$lockedLast(TeamData data, CallbackInfoReturnable<List<Chapter>> cir) {
        // Only client-side listings for players who cannot edit are reordered.
        if (!(((ChapterGroup) (Object) this).getFile() instanceof ClientQuestFile file) || file.canEdit()) {
            // Server files and editors keep FTB Quests' order, so editing sees chapters where they
            // really sit.
            return;
        }
        // The returned list is swapped for the reordered one instead of being sorted in place.
        cir.setReturnValue(ChapterLocks.lockedLast(cir.getReturnValue()));
    }
}
