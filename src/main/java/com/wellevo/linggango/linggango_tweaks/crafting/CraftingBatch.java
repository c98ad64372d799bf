package com.wellevo.linggango.linggango_tweaks.crafting;

/**
 * A scope in which a batch of crafting slot changes is being applied.
 */
public interface CraftingBatch {

    /**
     * Opens the scope; {@link #linggango$endBatch()} closes it.
     */
    void linggango$beginBatch();

    /**
     * Ends the scope opened by linggango$beginBatch; each begin should be paired with exactly one
     * end.
     */
    void linggango$endBatch();
}
