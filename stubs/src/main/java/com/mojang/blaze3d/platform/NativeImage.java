// Stand-in for com.mojang.blaze3d.platform.NativeImage: only what this project calls (pixels in an int array).
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    /** copyRect(x, y, w, h, into): copies the area into the top left of the other image */
    public void m_85034_(int x, int y, int width, int height, NativeImage into) {
        for (int dy = 0; dy < height; dy++)
            for (int dx = 0; dx < width; dx++) into.m_84988_(dx, dy, m_84985_(x + dx, y + dy));
    }
    /** writeToFile */
    public void m_85066_(java.nio.file.Path file) throws java.io.IOException {
        java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(m_84982_(), m_85084_(), java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < m_85084_(); y++)
            for (int x = 0; x < m_84982_(); x++) {
                int abgr = m_84985_(x, y);
                out.setRGB(x, y, (abgr & 0xFF00FF00) | (abgr & 0xFF) << 16 | (abgr >> 16) & 0xFF);
            }
        javax.imageio.ImageIO.write(out, "png", file.toFile());
    }
    /** read: a 1x1 image, as this stand-in decodes no PNG */
    public static NativeImage m_85058_(java.io.InputStream in) throws java.io.IOException {
        return new NativeImage(1, 1, false);
    }
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** setPixelRGBA */
    public void m_84988_(int x, int y, int abgr) {
        // No bounds check: an x past the width lands in the next row, unlike the real class, which
        // throws.
        pixels[x + y * width] = abgr;
    }

    /** getPixelRGBA */
    public int m_84985_(int x, int y) {
        return pixels[x + y * width];
    }

    /** getWidth */
    public int m_84982_() {
        return width;
    }

    /** getHeight */
    public int m_85084_() {
        return height;
    }

    @Override
    public void close() {
    }
}
