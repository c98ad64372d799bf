/*
 * Adds a search box and two cycling buttons to the Controls screen, then shows only the key
 * entries that pass the current filter and search. onInit keeps an unfiltered copy of the entries
 * and wires up the widgets. Each widget change calls refilter, and so does onTick when the binding
 * hash differs from the last one seen. refilter always starts from that copy and then installs a
 * narrowed list. query, filter and mode survive closing the screen, while screen, list and all
 * exist only from onInit until onClose clears them.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.mixin.client.KeyBindsAccessors;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.controls.KeyBindsList;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Filters the Controls screen's key list by name or current binding, and
 * can isolate keys that conflict with another or have no key at all.
 * Works by replacing the list's entries; when the bindings change while
 * the screen is open, the list is filtered again.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class KeybindSearch {
    /**
     * These three are never reset, so a reopened Controls screen starts with the previous query,
     * mode and filter already applied.
     */
    private static String query = "";
    private static Filter filter = Filter.ALL;
    private static Mode mode = Mode.NAME;

    private static KeyBindsScreen screen;
    private static KeyBindsList list;
    /**
     * The full entry list captured at init: every refilter starts from it, so entries hidden by
     * one search come back for the next.
     */
    private static List<KeyBindsList.Entry> all;
    /**
     * The last hash from signature(); onTick compares against it to notice rebinds made while the
     * screen is open.
     */
    private static int signature;

    private KeybindSearch() {}

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof KeyBindsScreen controls)) return;
        screen = controls;
        list = ((KeyBindsAccessors.ScreenAccess) controls).linggango$list();
        // Copied before the first refilter so it holds every entry; a copy taken after filtering
        // would lose the hidden ones for good.
        all = new ArrayList<>(list.m_6702_());
        // push the list's top down to make room for the search row
        list.m_93437_(controls.f_96543_ + 45, controls.f_96544_, 46, controls.f_96544_ - 32);

        Minecraft mc = Minecraft.m_91087_();
        // Centres the 310-wide row: the box spans x to x+150, the mode button x+155 to x+230, the
        // filter button x+235 to x+310, i.e. centre-155 to centre+155.
        int x = controls.f_96543_ / 2 - 155;
        EditBox box = new EditBox(mc.f_91062_, x, 22, 150, 18,
            Component.m_237115_("linggango_tweaks.keybinds.search"));
        box.m_257771_(Component.m_237115_("linggango_tweaks.keybinds.search").m_130940_(ChatFormatting.DARK_GRAY));
        // Puts the persisted query back into the new box so the text shown matches the filter
        // applied at line end of init.
        box.m_94144_(query);
        box.m_94151_(value -> {
            query = value;
            refilter(false);
        });
        event.addListener(box);
        event.addListener(Button.m_253074_(modeLabel(), b -> {
            // Advances to the next constant in declaration order and wraps, so NAME goes to KEY
            // and KEY back to NAME.
            mode = Mode.values()[(mode.ordinal() + 1) % Mode.values().length];
            b.m_93666_(modeLabel());
            refilter(false);
        }).m_252987_(x + 155, 21, 75, 20).m_253136_());
        event.addListener(Button.m_253074_(filterLabel(), b -> {
            filter = Filter.values()[(filter.ordinal() + 1) % Filter.values().length];
            b.m_93666_(filterLabel());
            refilter(false);
        }).m_252987_(x + 235, 21, 75, 20).m_253136_());

        // Records the current bindings as the baseline so onTick only reacts to changes made after
        // this screen opened.
        signature = signature(mc);
        refilter(false);
    }

    @SubscribeEvent
    public static void onClose(ScreenEvent.Closing event) {
        // Only the tracked screen clears the state; closing any other screen leaves it as it is.
        if (event.getScreen() == screen) {
            screen = null;
            list = null;
            all = null;
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || screen == null) return;
        Minecraft mc = Minecraft.m_91087_();
        // Skips ticks while another screen is current, so changes there are picked up only once
        // this screen is showing again.
        if (mc.f_91080_ != screen) return;
        int now = signature(mc);
        if (now == signature) return;
        signature = now;
        // a rebind only changes the result when filtering or searching by key
        if (filter == Filter.ALL && mode == Mode.NAME) return;
        // Keeps the scroll position, since the player did not ask for the list to move.
        refilter(true);
    }

    /**
     * Restores the full list and calls list.m_269130_ on it, then rebuilds the entries. A category
     * header is held in pending and added only before the first key under it that passes, so
     * categories with no matching keys disappear.
     */
    private static void refilter(boolean keepScroll) {
        if (list == null || all == null) return;
        // Read before the entries are replaced, so a rebind can restore the same position
        // afterwards.
        double scroll = list.m_93517_();
        var access = (KeyBindsAccessors.ListAccess) list;
        access.linggango$replaceEntries(all);
        list.m_269130_();

        // Trimmed and lower-cased with Locale.ROOT, so matching does not depend on the system
        // locale and a query of only spaces counts as empty.
        String q = query.trim().toLowerCase(Locale.ROOT);
        KeyMapping[] mappings = Minecraft.m_91087_().f_91066_.f_92059_;
        List<KeyBindsList.Entry> shown = new ArrayList<>();
        KeyBindsList.CategoryEntry pending = null;
        String category = "";

        for (KeyBindsList.Entry entry : all) {
            if (entry instanceof KeyBindsList.CategoryEntry categoryEntry) {
                pending = categoryEntry;
                category = ((KeyBindsAccessors.CategoryEntryAccess) categoryEntry)
                    .linggango$name().getString().toLowerCase(Locale.ROOT);
                continue;
            }
            // Entries that are neither headers nor keys are dropped from the shown list.
            if (!(entry instanceof KeyBindsList.KeyEntry keyEntry)) continue;
            var keyAccess = (KeyBindsAccessors.KeyEntryAccess) keyEntry;
            KeyMapping key = keyAccess.linggango$key();

            if (!passesFilter(key, mappings)) continue;
            if (!q.isEmpty()) {
                // KEY mode matches the text from key.m_90863_(). NAME mode matches either the
                // key's name or its category's name, so a query hitting a category name shows
                // every key in that category that passes the filter.
                boolean hit = mode == Mode.KEY
                    ? key.m_90863_().getString().toLowerCase(Locale.ROOT).contains(q)
                    : keyAccess.linggango$name().getString().toLowerCase(Locale.ROOT).contains(q)
                        || category.contains(q);
                if (!hit) continue;
            }
            if (pending != null) {
                shown.add(pending);
                pending = null;
            }
            shown.add(entry);
        }

        access.linggango$replaceEntries(shown);
        // A typed query or a button press resets the list to the top, while a rebind keeps the old
        // position.
        list.m_93410_(keepScroll ? scroll : 0.0);
    }

    /**
     * UNBOUND keeps keys for which m_90862_ is true. CONFLICTS rejects those keys, skips other
     * mappings for which it holds, and succeeds on the first other mapping that matches through
     * m_90850_ or a modifier conflict.
     */
    private static boolean passesFilter(KeyMapping key, KeyMapping[] mappings) {
        return switch (filter) {
            case ALL -> true;
            case UNBOUND -> key.m_90862_();
            case CONFLICTS -> {
                if (key.m_90862_()) yield false;
                for (KeyMapping other : mappings) {
                    if (other == key || other.m_90862_()) continue;
                    if (key.m_90850_(other) || other.hasKeyModifierConflict(key)) yield true;
                }
                yield false;
            }
        };
    }

    /**
     * A rolling 31-multiplier hash over every mapping's m_90865_ value and modifier ordinal, in
     * array order. Equal hashes are taken to mean nothing changed.
     */
    private static int signature(Minecraft mc) {
        int h = 1;
        for (KeyMapping key : mc.f_91066_.f_92059_) {
            h = 31 * h + key.m_90865_().hashCode();
            h = 31 * h + key.getKeyModifier().ordinal();
        }
        return h;
    }

    /**
     * Builds the translation key from the lower-cased constant name, e.g. Mode.KEY gives
     * linggango_tweaks.keybinds.mode.key.
     */
    private static Component modeLabel() {
        return Component.m_237115_("linggango_tweaks.keybinds.mode." + mode.name().toLowerCase(Locale.ROOT));
    }

    private static Component filterLabel() {
        return Component.m_237115_("linggango_tweaks.keybinds.filter." + filter.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Declaration order is the button's cycling order. A new constant also needs a case in
     * passesFilter's switch and a filter translation key.
     */
    private enum Filter { ALL, CONFLICTS, UNBOUND }

    private enum Mode { NAME, KEY }
}
