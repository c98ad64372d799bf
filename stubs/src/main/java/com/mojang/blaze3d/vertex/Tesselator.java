// Stand-in for com.mojang.blaze3d.vertex.Tesselator: only what this project calls.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    public static Tesselator getInstance() { return m_85913_(); }
    public BufferBuilder getBuilder() { return m_85915_(); }
    /**
     * Draws nothing, unlike Minecraft, which draws the built buffer.
     */
    public void m_85914_() {}
    public void end() { m_85914_(); }
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }
}
