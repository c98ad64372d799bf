package strm.emfcompat.core;

import net.minecraft.client.model.geom.ModelPart;

/**
 * One model part's pose: position, rotation, scale and visibility, as kept for a saved pose.
 */
public final class PoseSnapshot {

    public float x, y, z;
    public float xRot, yRot, zRot;
    /**
     * Scale starts at 1 and visibility at true, so a new snapshot stands for an unscaled, shown
     * part rather than an all-zero one.
     */
    public float xScale = 1f, yScale = 1f, zScale = 1f;
    public boolean visible = true;
    public boolean skipDraw;

    /** Copies every pose value of {@code from} onto {@code to}. */
    public static void copy(ModelPart from, ModelPart to) {
        // All eleven pose fields are copied one by one; a field left out here would keep the
        // target's old value.
        to.f_104200_ = from.f_104200_;
        to.f_104201_ = from.f_104201_;
        to.f_104202_ = from.f_104202_;
        to.f_104203_ = from.f_104203_;
        to.f_104204_ = from.f_104204_;
        to.f_104205_ = from.f_104205_;
        to.f_233553_ = from.f_233553_;
        to.f_233554_ = from.f_233554_;
        to.f_233555_ = from.f_233555_;
        to.f_104207_ = from.f_104207_;
        to.f_233556_ = from.f_233556_;
    }
}
