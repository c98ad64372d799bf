package com.wellevo.linggango.linggango_tweaks.client.firstperson;

import com.wellevo.linggango.linggango_tweaks.mixin.client.AnimationProcessorAccessor;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Optional soft-dep on Punchy, reached without a compile dependency: a handle onto
 * {@code PunchyConfig.isModEnabled()} plus EMF's first-person hand flag.
 */
public final class PunchyBridge {

    /**
     * Null when Punchy is not loaded or its config method cannot be found; every check below
     * treats null as "Punchy absent".
     */
    private static final MethodHandle PUNCHY_ENABLED = punchyEnabledHandle();
    // Referencing the EMF classes only behind this flag keeps the bridge inert without EMF.
    private static final boolean EMF = ModList.get().isLoaded("entity_model_features");

    private PunchyBridge() {}

    /** True when Punchy is enabled and no combat clip owns the first-person view. */
    public static boolean drawsIdleArms(LocalPlayer player) {
        // Short-circuit order matters: the null check must come before punchyEnabled, which
        // invokes the handle.
        return PUNCHY_ENABLED != null && punchyEnabled() && !combatClipWantsView(player);
    }

    /** True when Punchy is loaded and its config could be reached. */
    public static boolean present() {
        return PUNCHY_ENABLED != null;
    }

    /** Wraps one Punchy hand's draw so EMF renders it as the first-person hand. */
    public static void beginHand() {
        // Each beginHand should be paired with endHand, since only endHand restores the hand flag
        // EMF would otherwise keep.
        if (EMF) PunchyEmfHand.begin();
    }

    public static void endHand() {
        if (EMF) PunchyEmfHand.end();
    }

    /** True while an active first-person combat clip owns the view. */
    public static boolean combatClipWantsView(LocalPlayer player) {
        // Players without the animator mixin, or with no animation layer, never own the view.
        if (!(player instanceof IAnimatedPlayer animatedPlayer) || animatedPlayer.playerAnimator_getAnimation() == null) {
            return false;
        }
        // The animation layer is read through the accessor mixin to reach the wrapped animation
        // and its tick delta.
        var applier = (AnimationProcessorAccessor) animatedPlayer.playerAnimator_getAnimation();
        IAnimation animation = applier.linggango$animation();
        return animation != null && animation.isActive()
                && animation.getFirstPersonMode(applier.linggango$tickDelta()).isEnabled();
    }

    private static boolean punchyEnabled() {
        try {
            // invokeExact needs the exact (boolean) return cast to match the handle's type; any
            // failure counts as disabled.
            return (boolean) PUNCHY_ENABLED.invokeExact();
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static MethodHandle punchyEnabledHandle() {
        // Skipping the lookup when Punchy is absent avoids touching a class that is not on the
        // classpath.
        if (!ModList.get().isLoaded("punchy")) return null;
        try {
            // publicLookup only finds public members, so isModEnabled must be public on a public
            // class.
            return MethodHandles.publicLookup().findStatic(
                    Class.forName("punchy.config.PunchyConfig"), "isModEnabled",
                    MethodType.methodType(boolean.class));
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }
}
