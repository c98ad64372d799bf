// Stand-in for dev.kosmx.playerAnim.api.layered.AnimationStack: only what this project calls.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.List;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Pair;
import dev.kosmx.playerAnim.core.util.Vec3f;

/** Layers by priority; the active layer with the highest priority wins a part's transform. */
public class AnimationStack implements IAnimation {
    private final List<Pair<Integer, IAnimation>> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation layer) {
        int i = 0;
        while (i < layers.size() && layers.get(i).getLeft() <= priority) i++;
        layers.add(i, new Pair<>(priority, layer));
    }

    @Override
    public void tick() {
        for (Pair<Integer, IAnimation> layer : layers) layer.getRight().tick();
    }

    @Override
    public boolean isActive() {
        for (Pair<Integer, IAnimation> layer : layers) if (layer.getRight().isActive()) return true;
        return false;
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        Vec3f value = value0;
        for (Pair<Integer, IAnimation> layer : layers) {
            if (layer.getRight().isActive()) value = layer.getRight().get3DTransform(modelName, type, tickDelta, value);
        }
        return value;
    }

    @Override
    public void setupAnim(float tickDelta) {
        for (Pair<Integer, IAnimation> layer : layers) layer.getRight().setupAnim(tickDelta);
    }
}
