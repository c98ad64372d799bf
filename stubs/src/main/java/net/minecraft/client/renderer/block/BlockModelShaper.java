// Stand-in for net.minecraft.client.renderer.block.BlockModelShaper: only what this project calls.
package net.minecraft.client.renderer.block;

public class BlockModelShaper {
}
