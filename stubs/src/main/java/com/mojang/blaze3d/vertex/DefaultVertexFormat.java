// Stand-in for com.mojang.blaze3d.vertex.DefaultVertexFormat: only what this project calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85817_ = new VertexFormat();
}
