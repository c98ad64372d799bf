// Stand-in for dev.kosmx.playerAnim.impl.animation.AnimationApplier: only what this project calls.
package dev.kosmx.playerAnim.impl.animation;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.impl.AnimationProcessor;
import dev.kosmx.playerAnim.core.util.Vec3f;
import net.minecraft.client.model.geom.ModelPart;

public class AnimationApplier extends AnimationProcessor {
    public AnimationApplier(IAnimation animation) { super(animation); }

    /** Applies the part's animated position and rotation onto the model part. */
    public void updatePart(String partName, ModelPart part) {
        Vec3f pos = get3DTransform(partName, TransformType.POSITION, new Vec3f(part.f_104200_, part.f_104201_, part.f_104202_));
        Vec3f rot = get3DTransform(partName, TransformType.ROTATION, new Vec3f(part.f_104203_, part.f_104204_, part.f_104205_));
        part.f_104200_ = pos.getX();
        part.f_104201_ = pos.getY();
        part.f_104202_ = pos.getZ();
        part.f_104203_ = rot.getX();
        part.f_104204_ = rot.getY();
        part.f_104205_ = rot.getZ();
    }
}
