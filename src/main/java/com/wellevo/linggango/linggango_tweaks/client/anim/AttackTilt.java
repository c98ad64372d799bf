package com.wellevo.linggango.linggango_tweaks.client.anim;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.modifier.AdjustmentModifier;
import dev.kosmx.playerAnim.core.util.Vec3f;

import org.jspecify.annotations.Nullable;

/**
 * rescales the body pitch of attack adjustment modifiers from the tilt
 * factor they were made for to the current figure tilt.
 */
public final class AttackTilt {
    /** the tilt factor the attack modifiers' body pitch was made for. */
    public static final float BETTER_COMBAT_TILT = 0.75f;
    /** AdjustmentModifier's private source function, read reflectively. */
    private static final java.lang.reflect.@Nullable Field SOURCE = source();

    private AttackTilt() {
    }

    /**
     * Returns null if the field is missing or cannot be opened, and soften then passes modifiers
     * through.
     */
    private static java.lang.reflect.@Nullable Field source() {
        try {
            java.lang.reflect.Field field = AdjustmentModifier.class.getDeclaredField("source");
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * wraps the modifier so the body's pitch is rescaled outside the
     * first-person pass, read live on every call; the original comes back
     * unchanged when its source can't be read.
     */
    public static AdjustmentModifier soften(AdjustmentModifier original) {
        java.util.function.Function<String, java.util.Optional<AdjustmentModifier.PartModifier>> source;
        try {
            // Any failure while reading the field leaves the modifier as it was.
            source = SOURCE == null ? null : (java.util.function.Function<String, java.util.Optional<AdjustmentModifier.PartModifier>>) SOURCE.get(original);
        } catch (IllegalAccessException | ClassCastException e) {
            source = null;
        }
        if (source == null) {
            return original;
        }
        java.util.function.Function<String, java.util.Optional<AdjustmentModifier.PartModifier>> inner = source;
        // The check runs inside the lambda, so tilt and pass are read on every lookup, not when
        // wrapping.
        return new AdjustmentModifier(part -> inner.apply(part)
                .map(modifier -> "body".equals(part) && !FirstPersonMode.isFirstPersonPass()
                        ? AttackTilt.soften(modifier) : modifier));
    }

    /** scales only the x rotation, keeping y, z and the offset. */
    private static AdjustmentModifier.PartModifier soften(AdjustmentModifier.PartModifier modifier) {
        Vec3f rotation = modifier.rotation();
        // Rescales the pitch: tilt 0.375 halves it and tilt 0.75 keeps it.
        float pitch = rotation.getX() * EmfPoses.figureTilt() / BETTER_COMBAT_TILT;
        return new AdjustmentModifier.PartModifier(new Vec3f(pitch,
                rotation.getY(), rotation.getZ()), modifier.offset());
    }
}
