// Stand-in for net.minecraft.client.renderer.block.model.ItemTransforms: only what this project calls.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
}
