package com.wellevo.linggango.linggango_tweaks.client.firstperson;

import traben.entity_model_features.models.animation.state.EMFEntityRenderState;
import traben.entity_model_features.models.animation.state.EMFState;

/**
 * Marks the current EMF entity state as the first-person hand while a Punchy hand draws, and
 * restores the previous flag afterwards. Held in its own class because the EMF types
 * ({@code EMFState}, {@code EMFEntityRenderState}) load only behind the {@link PunchyBridge}
 * flag.
 */
final class PunchyEmfHand {

    private static EMFEntityRenderState marked;
    private static boolean previous;

    private PunchyEmfHand() {}

    static void begin() {
        // With no current EMF state, nothing is marked and the next end is a no-op.
        final EMFEntityRenderState state = EMFState.state();
        if (state == null) return;
        // Only one state is remembered, so nested begin calls would overwrite the saved flag.
        marked = state;
        previous = state.isFirstPersonHand();
        state.setIsFirstPersonHand(true);
    }

    static void end() {
        // Clearing marked makes a second end, or an end without a matching begin, do nothing.
        if (marked == null) return;
        marked.setIsFirstPersonHand(previous);
        marked = null;
    }
}
