package com.wellevo.linggango.linggango_tweaks.trash;

import java.util.Locale;

/**
 * The trash can variants and what each of them deletes: items, fluids
 * and energy. Each of these is one tab of the menu.
 */
public enum TrashKind
{
    ITEM(true, false, false),
    LIQUID(false, true, false),
    ENERGY(false, false, true),
    ULTIMATE(true, true, true);

    public static final int TAB_ITEMS = 0, TAB_FLUIDS = 1, TAB_ENERGY = 2;

    public final boolean items, fluids, energy;

    TrashKind(boolean items, boolean fluids, boolean energy)
    {
        this.items = items;
        this.fluids = fluids;
        this.energy = energy;
    }

    /** The registry path of this variant's block and item. */
    public String id()
    {
        return this.name().toLowerCase(Locale.ROOT) + "_trash_can";
    }

    public boolean hasTab(int tab)
    {
        // Any tab other than 0 or 1 is treated as the energy tab.
        return tab == TAB_ITEMS ? this.items : tab == TAB_FLUIDS ? this.fluids : this.energy;
    }

    /** The tab a menu of this variant opens on. */
    public int firstTab()
    {
        // Items come first, then fluids; only the energy variant opens on the energy tab.
        return this.items ? TAB_ITEMS : this.fluids ? TAB_FLUIDS : TAB_ENERGY;
    }

    /** Whether the menu has tabs. */
    public boolean tabbed()
    {
        return this == ULTIMATE;
    }
}
