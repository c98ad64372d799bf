// Stand-in for com.mojang.blaze3d.platform.Window: only what this project calls.
package com.mojang.blaze3d.platform;

public class Window {
    private boolean fullscreen;
    /** actuallyFullscreen */
    public boolean f_85367_;
    /** isFullscreen */
    public boolean m_85440_() {
        return fullscreen;
    }
    /** changeFullscreenVideoMode */
    public void m_85437_() {
        f_85367_ = fullscreen;
    }
    /** getRefreshRate */
    public int m_85377_() {
        // Fixed at 60 here, where Minecraft reads the current monitor's video mode.
        return 60;
    }
    private int framebufferWidth = 854;
    private int framebufferHeight = 480;
    /** getWidth (framebuffer) */
    public int m_85441_() {
        return framebufferWidth;
    }
    /** getHeight (framebuffer) */
    public int m_85442_() {
        return framebufferHeight;
    }
    /** setWidth */
    public void m_166450_(int width) {
        this.framebufferWidth = width;
    }
    /** setHeight */
    public void m_166452_(int height) {
        this.framebufferHeight = height;
    }
    /** getScreenWidth */
    public int m_85443_() {
        return guiScaledWidth;
    }
    /** getScreenHeight */
    public int m_85444_() {
        return guiScaledHeight;
    }
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }

    public double m_85449_() {
        return 1.0D;
    }

    public long m_85439_() {
        return 0L;
    }
}
