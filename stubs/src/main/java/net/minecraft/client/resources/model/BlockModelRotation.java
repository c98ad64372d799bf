// Stand-in for net.minecraft.client.resources.model.BlockModelRotation: only what this project calls.
package net.minecraft.client.resources.model;

public enum BlockModelRotation {
    X0_Y0, X0_Y90, X0_Y180, X0_Y270;

    /** by: the rotation for x and y in degrees (multiples of 90; x is 0 in this stand-in) */
    public static BlockModelRotation m_119153_(int x, int y) {
        return values()[Math.floorMod(y / 90, 4)];
    }

    /** getRotation: a turn about the y axis */
    public com.mojang.math.Transformation m_6189_() {
        return new com.mojang.math.Transformation(new org.joml.Matrix4f().rotationY((float) Math.toRadians(-90 * ordinal())));
    }
}
