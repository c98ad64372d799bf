// Stand-in for com.mojang.blaze3d.vertex.DefaultVertexFormat: only what this project calls.
package com.mojang.blaze3d.vertex;

/**
 * These are built alike here, where Minecraft's formats each have their own elements.
 */
public class DefaultVertexFormat {
    /** POSITION */
    public static final VertexFormat f_85814_ = new VertexFormat();
    /** BLIT_SCREEN */
    public static final VertexFormat f_166850_ = new VertexFormat();
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat();
    public static final VertexFormat f_85813_ = new VertexFormat();
    public static final VertexFormat POSITION_COLOR = new VertexFormat();
    public static final VertexFormat f_85817_ = new VertexFormat();
    public static final VertexFormat f_85812_ = new VertexFormat();
    public static final VertexFormat f_85818_ = new VertexFormat();
}
