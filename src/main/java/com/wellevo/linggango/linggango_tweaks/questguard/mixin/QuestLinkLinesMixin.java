package com.wellevo.linggango.linggango_tweaks.questguard.mixin;

import dev.ftb.mods.ftbquests.client.gui.quests.QuestButton;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestLinkButton;

import java.util.Collection;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Quest links draw no connector lines: a link button reports no dependencies, and link
 * buttons are dropped from other buttons' dependencies.
 */
@Mixin(value = QuestButton.class, remap = false)
public abstract class QuestLinkLinesMixin {

    /**
     * Runs at RETURN so it can change the dependency collection FTB Quests already built.
     */
    @Inject(method = "getDependencies", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void linggango$noLinkLines(CallbackInfoReturnable<Collection<QuestButton>> cir) {
        // A link button gets an empty immutable list, so it draws no lines of its own.
        if ((Object) this instanceof QuestLinkButton) {
            cir.setReturnValue(List.of());
            return;
        }
        // Only rebuild the collection when it actually contains a link button.
        Collection<QuestButton> deps = cir.getReturnValue();
        // When nothing needs filtering, the original collection is returned unchanged, which
        // avoids allocating a copy on every call.
        boolean stale = false;
        for (QuestButton dep : deps) {
            if (dep instanceof QuestLinkButton) {
                stale = true;
                break;
            }
        }
        if (stale) {
            // toList() gives an unmodifiable list, so callers must not add to it.
            cir.setReturnValue(deps.stream().filter(b -> !(b instanceof QuestLinkButton)).toList());
        }
    }
}
