package com.wellevo.linggango.linggango_tweaks.client.anim;

import net.minecraft.resources.ResourceLocation;

import org.jspecify.annotations.Nullable;

/**
 * how one animation clip is played: swing, head pitch, full-body and
 * camera kick options, blend-out length and an optional loop start
 * ({@code -1} for no loop).
 */
public record ClipSpec(ResourceLocation id, boolean swing, boolean keepHeadPitch,
                       boolean fullBody, @Nullable CameraKick kick, boolean overAttack,
                       int blendOutTicks, int loopFrom, boolean lean, boolean freeze,
                       boolean ownsItems) {

    public ClipSpec(ResourceLocation id, boolean swing, boolean keepHeadPitch,
                    boolean fullBody, @Nullable CameraKick kick, boolean overAttack,
                    int blendOutTicks, int loopFrom) {
        // Short form: lean on, no freeze, items not owned.
        this(id, swing, keepHeadPitch, fullBody, kick, overAttack, blendOutTicks, loopFrom, true, false, false);
    }

    /** a full-body clip that plays over attacks and owns the held items;
     *  a non-negative {@code holdAt} loops from that point and freezes. */
    public static ClipSpec art(ResourceLocation id, int holdAt, boolean firstPerson, int blendOut) {
        // The swing flag is set from firstPerson, and freeze turns on exactly when a loop point is
        // given.
        return new ClipSpec(id, firstPerson, false, true, null, true, blendOut, holdAt, false, holdAt >= 0, true);
    }

    public boolean looped() {
        return loopFrom >= 0;
    }

    public String name() {
        // Only the path of the id, without its namespace.
        return id.m_135815_();
    }
}
