// Stand-in for net.minecraft.client.renderer.block.model.BlockFaceUV: only what this project calls.
package net.minecraft.client.renderer.block.model;

public class BlockFaceUV {

    public float[] f_111387_;
    public final int f_111388_;
    public BlockFaceUV(float[] uvs, int rotation) {
        this.f_111387_ = uvs;
        this.f_111388_ = rotation;
    }
}
