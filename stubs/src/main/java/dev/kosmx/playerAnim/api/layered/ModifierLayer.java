// Stand-in for dev.kosmx.playerAnim.api.layered.ModifierLayer: only what this project calls.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.List;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractModifier;
import dev.kosmx.playerAnim.core.util.Vec3f;

/** An animation slot with modifiers on top; a fade swaps the animation in place. */
public class ModifierLayer<T extends IAnimation> implements IAnimation {
    /**
     * Both overloads of replaceAnimationWithFade ignore the fade, and this one also ignores
     * fadeFromNothing, so the animation is swapped at once; the library instead adds the fade
     * modifier so the old animation blends into the new one.
     */
    public void replaceAnimationWithFade(AbstractFadeModifier fade, T animation, boolean fadeFromNothing) { setAnimation(animation); }
    private final List<AbstractModifier> modifiers = new ArrayList<>();
    private T animation;

    public ModifierLayer() {}

    public ModifierLayer(T animation, AbstractModifier... modifiers) {
        this.animation = animation;
        for (AbstractModifier m : modifiers) addModifierLast(m);
    }

    public T getAnimation() { return animation; }

    public void setAnimation(T animation) {
        this.animation = animation;
        relink();
    }

    public void replaceAnimationWithFade(AbstractFadeModifier fade, T animation) {
        setAnimation(animation);
    }

    public void addModifier(AbstractModifier modifier, int index) {
        modifiers.add(Math.max(0, Math.min(index, modifiers.size())), modifier);
        relink();
    }

    public void addModifierLast(AbstractModifier modifier) {
        modifiers.add(modifier);
        relink();
    }

    private void relink() {
        IAnimation below = animation;
        for (int i = modifiers.size() - 1; i >= 0; i--) {
            modifiers.get(i).setAnim(below);
            below = modifiers.get(i);
        }
    }

    private IAnimation top() { return modifiers.isEmpty() ? animation : modifiers.get(0); }

    @Override
    public void tick() { if (animation != null) animation.tick(); }

    @Override
    public boolean isActive() { return animation != null && animation.isActive(); }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        IAnimation top = top();
        return top == null ? value0 : top.get3DTransform(modelName, type, tickDelta, value0);
    }

    @Override
    public void setupAnim(float tickDelta) { if (top() != null) top().setupAnim(tickDelta); }
}
