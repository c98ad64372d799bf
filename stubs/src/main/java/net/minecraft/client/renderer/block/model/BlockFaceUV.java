// Stand-in for net.minecraft.client.renderer.block.model.BlockFaceUV: only what this project calls.
package net.minecraft.client.renderer.block.model;

public class BlockFaceUV {
}
