package com.wellevo.linggango.linggango_tweaks.tempestra;

/**
 * Mixin contract that puts one extra bit of state on a lightning bolt: whether it may split.
 */
public interface SplitAllowed {
    /**
     * The dollar-sign prefix keeps this method name from clashing with members already on the
     * target class.
     */
    boolean tempestra$allowsSplitting();

    /**
     * Only the flag is stored here; whether a bolt actually splits is decided by whoever reads it.
     */
    void tempestra$setAllowsSplitting(boolean allowsSplitting);
}
