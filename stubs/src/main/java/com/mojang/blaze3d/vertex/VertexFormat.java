// Stand-in for com.mojang.blaze3d.vertex.VertexFormat: only what this project calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        LINES, TRIANGLES, QUADS
    }
}
