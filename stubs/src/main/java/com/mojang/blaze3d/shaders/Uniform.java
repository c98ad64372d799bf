// Stand-in for com.mojang.blaze3d.shaders.Uniform: only what this project calls.
package com.mojang.blaze3d.shaders;

public class Uniform extends AbstractUniform {
    /** getFloatBuffer */
    public java.nio.FloatBuffer m_166761_() {
        return java.nio.FloatBuffer.wrap(values);
    }
    /** set(x, y, z, w) */
    public void m_5805_(float x, float y, float z, float w) {
        values()[0] = x;
        values()[1] = y;
        values()[2] = z;
        values()[3] = w;
    }
    private final float[] values = new float[4];

    /** set(x, y) */
    public void m_7971_(float x, float y) {
        values[0] = x;
        values[1] = y;
    }

    public float[] values() {
        return values.clone();
    }
}
