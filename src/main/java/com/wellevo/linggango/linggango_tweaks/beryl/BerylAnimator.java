package com.wellevo.linggango.linggango_tweaks.beryl;

import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.util.JadeCodecs;

/**
 * Drives the overlay's entrance, swap fade, line stagger and typewriter reveal
 * from the options in the beryl-style config.
 */
public final class BerylAnimator {

    /**
     * Missing or invalid fields fall back to each field's orElse default, so an empty map yields a
     * full default option set.
     */
    public static final TomlConfig<BerylOptions> OPTIONS =
            new TomlConfig<>("beryl/beryl-style", null, BerylOptions.CODEC, null,
                    () -> JadeCodecs.createFromEmptyMap(BerylOptions.CODEC),
                    BerylOptions.COMMENTS);

    /**
     * Upper bound on revealed characters; also the value used when the typewriter is off, so
     * nothing is clipped.
     */
    private static final int MAX_REVEAL = 8192;

    private static float appear;
    private static float reveal;
    private static float swap = 1f;

    private static boolean clipping;
    private static int budget;

    private static Object lastTarget;

    private BerylAnimator() {}

    public static BerylOptions options() { return OPTIONS.get(); }

    /** Restarts the animations when the overlay's target changes. */
    public static void onTarget(@Nullable Accessor<?> accessor) {
        Object token = token(accessor);
        // Compared by reference, so an equal but distinct block state or entity object still
        // counts as a new target.
        if (token != lastTarget) {
            lastTarget = token;
            onTargetChanged();
        }
    }

    /** Compares what the accessor points at rather than the accessor itself. */
    @Nullable
    private static Object token(@Nullable Accessor<?> accessor) {
        if (accessor == null) return null;
        if (accessor instanceof BlockAccessor block) return block.getBlockState();
        if (accessor instanceof EntityAccessor entity) return entity.getEntity();
        return accessor.getTarget();
    }

    public static void onTargetChanged() {
        BerylValues.reset();
        reveal = 0f;
        clipping = true;
        swap = 0f;
    }

    public static void frame(float deltaTicks, float rawAlpha) {
        BerylOptions o = options();

        // Eases the raw alpha so the entrance slows as it lands, e.g. 0.5 becomes 0.875.
        appear = easeOutCubic(Mth.m_14036_(rawAlpha, 0f, 1f));

        if (o.typewriter && clipping) {
            // Speed is per second and a second is 20 ticks, so 220 at one tick per frame adds 11
            // characters.
            reveal = Math.min(MAX_REVEAL, reveal + o.typewriterSpeed * deltaTicks / 20f);
        } else {
            reveal = MAX_REVEAL;
        }

        BerylValues.tick(deltaTicks);

        // The divisor is at least half a tick, so a very small fade length cannot divide by zero
        // or overshoot wildly.
        if (swap < 1f) swap = Math.min(1f, swap + deltaTicks / Math.max(0.5f, o.swapFadeTicks));
    }

    public static float appear() { return appear; }

    /** Pixels the whole panel sits below its resting place while it arrives. */
    public static float entranceRise() {
        BerylOptions o = options();
        return o.entrance ? (1f - appear) * o.entranceRise : 0f;
    }

    public static float entranceScale() {
        BerylOptions o = options();
        return o.entrance ? Mth.m_14179_(appear, o.entranceScale, 1f) : 1f;
    }

    public static float swapAlpha() {
        BerylOptions o = options();
        // Opacity never drops below 0.35 during a swap; at swap 0.5 it is 0.675.
        return o.swapFade ? 0.35f + 0.65f * swap : 1f;
    }

    /**
     * Progress of one entry through the entrance, so the lines settle in turn.
     * Returns 1 once finished and 0 while it has not started.
     */
    public static float lineProgress(int index) {
        BerylOptions o = options();
        if (!o.entrance || !o.stagger || appear >= 1f) return 1f;
        // Each line starts later in the entrance; with step 0.12, line 3 waits until appear
        // reaches 0.36.
        float head = index * o.staggerStep;
        // The remaining span is floored at 0.05, so lines whose start lies past the end still
        // reach 1 without dividing by zero or a negative.
        return Mth.m_14036_((appear - head) / Math.max(0.05f, 1f - head), 0f, 1f);
    }

    // -- typewriter --------------------------------------------------------

    public static void beginTooltip() {
        BerylOptions o = options();
        // -1 means no clipping; otherwise the budget is the whole number of characters revealed so
        // far, shared by every clip call in this tooltip.
        budget = (o.typewriter && clipping) ? (int) reveal : -1;
    }

    public static void endTooltip() {
        // Budget left over means all text was shown, so clipping can stop.
        if (budget > 0) clipping = false;
        budget = -1;
    }

    /**
     * Returns {@code text} with everything after the reveal budget removed,
     * and takes the shown characters out of the budget.
     */
    public static FormattedCharSequence clip(FormattedCharSequence text) {
        if (budget < 0) return text;
        // An exhausted budget hides the rest of the tooltip entirely.
        if (budget == 0) return FormattedCharSequence.f_13691_;

        int[] length = {0};
        // Counting stops once the count reaches the budget, so long text is not walked in full.
        text.m_13731_((position, style, codePoint) -> ++length[0] < budget);
        int shown = Math.min(budget, length[0]);
        budget -= shown;

        // The clipped sequence replays the original, stopping after the captured character count
        // each time it is accepted.
        return sink -> {
            int[] left = {shown};
            text.m_13731_((position, style, codePoint) -> {
                if (left[0] <= 0) return false;
                --left[0];
                return sink.m_6411_(position, style, codePoint);
            });
            // Reports success even when cut short, so the caller treats the clipped text as
            // complete.
            return true;
        };
    }

    public static float speed() { return Math.max(0.05f, options().entranceSpeed); }

    /**
     * Cubic ease-out: 1 - (1 - t)^3, giving 0 at 0 and 1 at 1.
     */
    private static float easeOutCubic(float t) { float f = 1f - t; return 1f - f * f * f; }

    public static void reloadOptions() { OPTIONS.invalidate(); }
}
