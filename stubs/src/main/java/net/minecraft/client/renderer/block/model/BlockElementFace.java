// Stand-in for net.minecraft.client.renderer.block.model.BlockElementFace: only what this project calls.
package net.minecraft.client.renderer.block.model;

public class BlockElementFace {
}
