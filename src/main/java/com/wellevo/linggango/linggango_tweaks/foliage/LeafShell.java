package com.wellevo.linggango.linggango_tweaks.foliage;

import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.LeafCullingHandler;

/**
 * The numeric shell-leaf rules that decide which leaf faces are kept. Purely numbers in, numbers out.
 */
public final class LeafShell {

    private LeafShell() { }

    /**
     * How many layers, counted inward from the outside, stay visible. Shell-only keeps just the outermost
     * layer; otherwise the {@link LeafCullingHandler} depth is used, clamped to at least 1.
     */
    public static int keptLayers(final boolean shellOnly) {
        // The clamp keeps a depth of zero or less from giving 0 layers, which would make every
        // side with a leaf run of 0 count as buried.
        return shellOnly ? 1 : Math.max(1, LeafCullingHandler.getDepth());
    }

    /**
     * Whether a side is buried: either its neighbour is opaque, or the run of leaves beside it reaches
     * {@code keptLayers}.
     */
    public static boolean sideBuried(final int keptLayers, final boolean opaqueNeighbour, final int leafRun) {
        // Example: with keptLayers 2, a run of 1 leaf leaves the side exposed and a run of 2
        // buries it; an opaque neighbour buries it whatever the run.
        return opaqueNeighbour || leafRun >= keptLayers;
    }
}
