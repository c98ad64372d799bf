// Stand-in for com.mojang.blaze3d.shaders.AbstractUniform: only what this project calls.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    /** set(Matrix4f) */
    public void m_5679_(org.joml.Matrix4f matrix) {
    }
    /** set(int, int) */
    public void m_7971_(int x, int y) {
    }
    private float value;

    /** set(float) */
    public void m_5985_(float value) {
        // Stored here; the real base class ignores it.
        this.value = value;
    }

    /** The last float set. */
    public float value() {
        return value;
    }
}
