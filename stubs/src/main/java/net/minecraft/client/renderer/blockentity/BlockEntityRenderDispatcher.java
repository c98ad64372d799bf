// Stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher: only what this project calls.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
