// Stand-in for net.minecraft.world.entity.decoration.PaintingVariant: only what this project calls.
package net.minecraft.world.entity.decoration;

public class PaintingVariant {
    private final int width;
    private final int height;

    public PaintingVariant(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getWidth, in pixels */
    public int m_218908_() {
        return width;
    }

    /** getHeight, in pixels */
    public int m_218909_() {
        return height;
    }
}
