package com.wellevo.linggango.linggango_tweaks.mixin.ars;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import java.util.List;

import net.minecraft.util.RandomSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tilts the codex entry's glyph roll away from the {@code filter} glyphs.
 * At the head of {@code getRandomGlyph} we roll a weighted pick ourselves:
 * every non-filter part has weight {@code LT_COMMON_WEIGHT}, each filter has
 * weight 1. If the codex class is absent the mixin does nothing.
 */
@Pseudo
@Mixin(targets = "com.github.jarva.arsadditions.common.item.CodexEntry", remap = false)
public abstract class CodexEntryFilterMixin {

    /** Relative weight of a non-filter glyph; a filter is 1. */
    @Unique private static final int LT_COMMON_WEIGHT = 6;

    /**
     * cancellable is required because setReturnValue cancels the original getRandomGlyph whenever
     * a pick is made.
     */
    @Inject(method = "getRandomGlyph", at = @At("HEAD"), cancellable = true,
            require = 0)
    private void lt$rareFilters(List<AbstractSpellPart> glyphs, RandomSource random,
                                CallbackInfoReturnable<AbstractSpellPart> cir) {
        // With 5 common parts and 2 filters, total = 5*6 + 2 = 32, so each filter has a 1/32
        // chance.
        int total = 0;
        for (AbstractSpellPart g : glyphs) total += lt$weight(g);
        // pick is in [0, total), so the loop below always reaches a negative value inside the
        // list.
        int pick = random.m_188503_(total);
        for (AbstractSpellPart g : glyphs) {
            pick -= lt$weight(g);
            // A glyph owns the range of pick values its weight covers, so it is chosen with
            // probability weight / total.
            if (pick < 0) { cir.setReturnValue(g); return; }
        }
    }

    @Unique
    private static int lt$weight(AbstractSpellPart glyph) {
        // The match is on the registry path only, so any glyph whose path contains "filter" gets
        // weight 1.
        return glyph.getRegistryName().m_135815_().contains("filter") ? 1 : LT_COMMON_WEIGHT;
    }
}
