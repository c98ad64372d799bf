package com.wellevo.linggango.linggango_tweaks.mixin.playtime;

import com.wellevo.linggango.linggango_tweaks.client.playtime.PlayTimeDisplay;
import com.wellevo.linggango.linggango_tweaks.client.playtime.WorldPlayTimeCache;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.fastquit.SaveManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.world.level.storage.LevelSummary;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws each world's accumulated play time in the top-right corner of its
 * selection-list entry.
 */
@Mixin(WorldSelectionList.WorldListEntry.class)
public class WorldListEntryMixin {

    /** {@code private final LevelSummary summary}. */
    @Shadow @Final private LevelSummary f_101695_;

    /** {@code render(GuiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick)}. */
    @Inject(method = "render", at = @At("TAIL"))
    private void linggango$renderLinggangoPlayTime(GuiGraphics graphics, int index, int top, int left,
                                                   int width, int height, int mouseX, int mouseY,
                                                   boolean hovered, float partialTick, CallbackInfo ci) {
        // The saving clock is checked before the config flag, so it still shows while a save runs
        // even when play time display is turned off.
        String saving = linggango$savingTime();
        if (saving != null) {
            // save in progress: show the saving clock in place of the play time
            PlayTimeDisplay.draw(graphics, saving,
                    left + width - PlayTimeDisplay.width(saving) - 4, top + 1);
            // Returning here keeps the play time from being drawn on top of the saving clock at
            // the same spot.
            return;
        }
        if (!DisplayClientConfig.SHOW_WORLD_PLAY_TIME.get()) return;
        String text = PlayTimeDisplay.format(WorldPlayTimeCache.get(f_101695_.m_78358_()));
        if (text == null) return;

        // Right-aligned with a 4px margin, the same x as the saving clock, so the two never appear
        // side by side.
        PlayTimeDisplay.draw(graphics, text, left + width - PlayTimeDisplay.width(text) - 4, top + 1);
    }

    /**
     * The readable clock while this world's save is in flight, or {@code null}
     * when the preference is off / nothing is saving / this row isn't the one saving.
     */
    @Unique
    private @Nullable String linggango$savingTime() {
        // The cheap global checks come first, so the path lookup only runs while some save is in
        // progress and the preference is on.
        if (!SaveManager.anySaving() || !SaveManager.showSavingTime()) return null;
        Minecraft mc = Minecraft.m_91087_();
        // The row's folder name is resolved against the saves directory, so the match is by full
        // world path rather than by display name.
        SaveManager.SavingWorld saving = SaveManager.find(
                mc.m_91392_().m_78257_().resolve(f_101695_.m_78358_()));
        // elapsed() is appended with an hourglass glyph, which marks this label apart from the
        // plain play time.
        return saving == null ? null : saving.elapsed() + " \u231b";
    }
}
