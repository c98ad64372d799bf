package com.wellevo.linggango.linggango_tweaks.questguard;

import java.nio.file.Path;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Hook for sealed quest files, called by {@code SnbtCryptMixin} around FTB Library's SNBT reads
 * and writes. This build carries no sealing scheme: no file is treated as sealed, so reads and
 * writes stay plain SNBT and FTB's own code handles them.
 */
public final class QuestGuard {
    private QuestGuard() {
    }

    /** The plain lines of a sealed quest file, or null when the file is not sealed (always, here). */
    public static @Nullable List<String> unseal(Path path) {
        // Null here means the caller reads the file as plain SNBT.
        return null;
    }

    /** Whether a write to this path should be sealed (never, here). */
    public static boolean shouldSeal(Path path) {
        return false;
    }

    /** Writes sealed lines; without a sealing scheme nothing is written and false is returned. */
    public static boolean seal(Path path, List<String> lines) {
        // False means these lines were not written.
        return false;
    }
}
