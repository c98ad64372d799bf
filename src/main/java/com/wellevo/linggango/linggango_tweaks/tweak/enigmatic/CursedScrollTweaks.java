package com.wellevo.linggango.linggango_tweaks.tweak.enigmatic;

import com.aizistral.enigmaticlegacy.handlers.SuperpositionHandler;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Client-side, display-only rewrite of the cursed scroll's tooltip:
 *
 * <ul>
 *   <li>The Covenant attack line is restated as {@link #ATTACK_PER_CURSE} per
 *       curse up to {@link #ATTACK_CAP}, or, below the current-stats heading,
 *       as the player's current bonus.</li>
 *   <li>The explanation lines say each different curse counts once, up to
 *       {@link #CURSE_CAP}, and the counted curses are shown.</li>
 * </ul>
 *
 * All matching is by the translation key of the tooltip line rather than by
 * English text.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CursedScrollTweaks {

    /** Most curses the scroll counts. */
    public static final int CURSE_CAP = 20;

    /** Attack-damage bonus per counted curse. */
    public static final double ATTACK_PER_CURSE = 0.015;

    /** Ceiling on the attack-damage bonus: 30%. */
    public static final double ATTACK_CAP = 0.3;

    private static final ResourceLocation CURSED_SCROLL =
            new ResourceLocation("enigmaticlegacy", "cursed_scroll");

    /** The Covenant attack-damage line on the scroll. */
    private static final String COVENANT_ATTACK =
            "tooltip.covenant_of_the_seven.cursed_scroll1";

    /** The scroll's own description heading that opens the stat block. */
    private static final String CURRENT_HEADER =
            "tooltip.enigmaticlegacy.cursed_scroll6";

    private static final String EXPLANATION_FIRST =
            "tooltip.enigmaticlegacy.cursed_scroll4";
    private static final String EXPLANATION_SECOND =
            "tooltip.enigmaticlegacy.cursed_scroll5";

    /**
     * A benign race: concurrent lookups return the same registry entry. Before registration
     * finishes this can be null and is then looked up again.
     */
    private static volatile Item cursedScrollItem;

    private static Item cursedScroll() {
        Item item = cursedScrollItem;
        if (item == null) {
            item = ForgeRegistries.ITEMS.getValue(CURSED_SCROLL);
            cursedScrollItem = item;
        }
        return item;
    }

    private CursedScrollTweaks() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemTooltip(@NonNull ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Empty stacks report the air item, so they would never match the scroll anyway; this is
        // an early exit.
        if (stack.m_41619_()) return;

        if (stack.m_41720_() == cursedScroll()) {
            rewriteScroll(event.getToolTip(), event.getEntity());
        }
    }

    // ----- The scroll item: retune the Covenant line, add the current total -----

    private static void rewriteScroll(@NonNull List<Component> tooltip, @Nullable Player player) {
        // With no player, for example tooltips built during startup, zero curses are shown.
        int curses = player != null ? SuperpositionHandler.getCurseAmount(player) : 0;

        int currentIndex = indexOf(tooltip, CURRENT_HEADER);

        // Below the heading the line shows the current bonus; elsewhere the
        // per-curse rate and its cap.
        for (int i = 0; i < tooltip.size(); i++) {
            Component line = tooltip.get(i);
            if (!COVENANT_ATTACK.equals(translationKey(line))) continue;
            // With no heading, currentIndex is -1 and every Covenant line shows the rate form.
            if (currentIndex >= 0 && i > currentIndex) {
                tooltip.set(i, Component.m_237113_("\u00A76+" + fmt(
                        Math.min(curses * ATTACK_PER_CURSE, ATTACK_CAP)) + "% \u00A7dAttack Damage"));
            } else {
                tooltip.set(i, Component.m_237113_("\u00A76+" + fmt(ATTACK_PER_CURSE)
                        + "% \u00A7dAttack Damage \u00A75(up to \u00A76+" + fmt(ATTACK_CAP)
                        + "%\u00A75)"));
            }
        }

        // Must run before the heading is searched again, because the inserted line moves later
        // indices down by one.
        rewriteExplanation(tooltip);

        // Re-find the heading: the explanation rewrite may have shifted it.
        currentIndex = indexOf(tooltip, CURRENT_HEADER);
        if (currentIndex < 0) return;

        // Inserted directly under the heading, ahead of the stat lines.
        tooltip.add(currentIndex + 1, Component.m_237113_("\u00A7dCurses counted: "
                + "\u00A76" + curses + "\u00A75 of \u00A76" + CURSE_CAP));
    }

    private static void rewriteExplanation(@NonNull List<Component> tooltip) {
        int first = indexOf(tooltip, EXPLANATION_FIRST);
        int second = indexOf(tooltip, EXPLANATION_SECOND);
        // Both lines must be present, otherwise the tooltip is left unchanged so half of a rewrite
        // never appears.
        if (first < 0 || second < 0) return;

        tooltip.set(first, Component.m_237113_(
                "\u00A75Each different curse on your equipment counts once, so"));
        tooltip.set(second, Component.m_237113_(
                "\u00A75finding new curses beats stacking the same one everywhere."));
        // Inserted after the second line; if the first line came after the second, the added line
        // would not follow the pair.
        tooltip.add(second + 1, Component.m_237113_(
                "\u00A75The scroll counts up to \u00A76" + CURSE_CAP + "\u00A75 curses."));
    }

    private static String fmt(double modifier) {
        // Converts to a percent with one decimal: 0.015 gives 1.5, 0.3 gives 30.0, which prints as
        // "30".
        double percent = Math.round(modifier * 1000.0) / 10.0;
        return percent == Math.floor(percent)
                ? String.valueOf((int) percent)
                : String.valueOf(percent);
    }

    private static int indexOf(@NonNull List<Component> tooltip, @NonNull String key) {
        for (int i = 0; i < tooltip.size(); i++) {
            if (key.equals(translationKey(tooltip.get(i)))) return i;
        }
        return -1;
    }

    private static @Nullable String translationKey(@NonNull Component component) {
        // Literal lines, including ones this class has already rewritten, have no key and never
        // match again.
        return component.m_214077_() instanceof TranslatableContents contents
                ? contents.m_237508_() : null;
    }
}
