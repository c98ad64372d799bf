// Stand-in for net.minecraft.client.renderer.ItemBlockRenderTypes: only what this project calls.
package net.minecraft.client.renderer;

public class ItemBlockRenderTypes {
}
