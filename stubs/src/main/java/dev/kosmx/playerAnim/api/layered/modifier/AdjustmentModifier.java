// Stand-in for dev.kosmx.playerAnim.api.layered.modifier.AdjustmentModifier: only what this project calls.
package dev.kosmx.playerAnim.api.layered.modifier;

import java.util.Optional;
import java.util.function.Function;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;

/** Adds a per-part rotation and offset on top of the animation below. */
public class AdjustmentModifier extends AbstractModifier {
    public record PartModifier(Vec3f rotation, Vec3f offset) {}

    public boolean enabled = true;
    protected Function<String, Optional<PartModifier>> source;

    public AdjustmentModifier(Function<String, Optional<PartModifier>> source) {
        this.source = source;
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        Vec3f value = super.get3DTransform(modelName, type, tickDelta, value0);
        if (!enabled) return value;
        Optional<PartModifier> part = source.apply(modelName);
        if (part.isEmpty()) return value;
        Vec3f add = type == TransformType.ROTATION ? part.get().rotation()
                : type == TransformType.POSITION ? part.get().offset() : Vec3f.ZERO;
        return new Vec3f(value.getX() + add.getX(), value.getY() + add.getY(), value.getZ() + add.getZ());
    }
}
