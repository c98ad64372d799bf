// Stand-in for net.minecraft.client.renderer.PostPass: only what this project calls.
package net.minecraft.client.renderer;

public class PostPass {
    private final EffectInstance effect = new EffectInstance();

    /** getEffect */
    public EffectInstance m_110074_() {
        return effect;
    }
}
