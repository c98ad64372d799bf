// Stand-in for com.mojang.math.Transformation: only what this project calls.
package com.mojang.math;

import org.joml.Matrix4f;

public final class Transformation {
    private final Matrix4f matrix;

    public Transformation(Matrix4f matrix) {
        this.matrix = matrix == null ? new Matrix4f() : new Matrix4f(matrix);
    }

    /** getMatrix */
    public Matrix4f m_252783_() {
        return new Matrix4f(matrix);
    }
}
