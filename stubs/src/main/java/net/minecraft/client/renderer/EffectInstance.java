// Stand-in for net.minecraft.client.renderer.EffectInstance: only what this project calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.shaders.AbstractUniform;

public class EffectInstance implements AutoCloseable {
    private final Map<String, AbstractUniform> uniforms = new HashMap<>();
    private final Map<String, com.mojang.blaze3d.shaders.Uniform> namedUniforms = new HashMap<>();
    private final Map<String, java.util.function.IntSupplier> samplers = new HashMap<>();

    public EffectInstance() {
    }

    public EffectInstance(net.minecraft.server.packs.resources.ResourceManager resourceManager, String name) throws java.io.IOException {
    }

    /** getUniform: null when the program has no such uniform */
    public com.mojang.blaze3d.shaders.Uniform m_108952_(String name) {
        // The map is never filled, so this always returns null, unlike the game's, which finds the
        // program's declared uniforms.
        return namedUniforms.get(name);
    }

    /** setSampler */
    public void m_108954_(String name, java.util.function.IntSupplier textureId) {
        samplers.put(name, textureId);
    }

    /** apply */
    public void m_108966_() {
    }

    /** clear */
    public void m_108965_() {
    }

    @Override
    public void close() {
    }

    /** safeGetUniform */
    public AbstractUniform m_108960_(String name) {
        return uniforms.computeIfAbsent(name, n -> new AbstractUniform());
    }
}
