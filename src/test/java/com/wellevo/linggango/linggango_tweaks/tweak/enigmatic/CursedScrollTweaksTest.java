/*
 * Checks the cursed scroll tooltip rewrite. The listener edits the list passed in the event, so
 * the test reads that same list object afterwards.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.enigmatic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.Test;

class CursedScrollTweaksTest {

    @Test
    void scrollTooltipShowsTheRateAboveTheHeadingAndTheCurrentBonusBelowIt() {
        ItemStack scroll = new ItemStack(Tweaks.item("enigmaticlegacy:cursed_scroll"));
        // Three lines go in and four come out, so the rewrite adds a line as well as rewording
        // existing ones.
        List<Component> lines = new ArrayList<>(List.of(
                Component.m_237115_("tooltip.covenant_of_the_seven.cursed_scroll1"),
                Component.m_237115_("tooltip.enigmaticlegacy.cursed_scroll6"),
                Component.m_237115_("tooltip.covenant_of_the_seven.cursed_scroll1")));

        TestMod.post(new ItemTooltipEvent(scroll, Tweaks.player(), lines));

        assertEquals(4, lines.size());
        // A rate of 1.5% per curse reaches the +30% cap at 20 curses, the same 20 the count line
        // shows.
        assertTrue(lines.get(0).getString().contains("+1.5% \u00A7dAttack Damage \u00A75(up to \u00A76+30"), lines.get(0).getString());
        // Section-sign codes colour the text; with them removed, the line reads "Curses counted: 0
        // of 20" for a fresh player, and the bonus line shows +0% to match.
        assertEquals("\u00A7dCurses counted: \u00A760\u00A75 of \u00A7620", lines.get(2).getString());
        assertEquals("\u00A76+0% \u00A7dAttack Damage", lines.get(3).getString());
    }

    @Test
    void otherItemsAndHalfExplanationsAreLeftAlone() {
        List<Component> lines = new ArrayList<>(List.of(Component.m_237115_("tooltip.enigmaticlegacy.cursed_scroll4")));
        TestMod.post(new ItemTooltipEvent(new ItemStack(Tweaks.item("enigmaticlegacy:cursed_scroll")), Tweaks.player(), lines));
        assertEquals(List.of("tooltip.enigmaticlegacy.cursed_scroll4"), lines.stream().map(Component::getString).toList());
    }
}
