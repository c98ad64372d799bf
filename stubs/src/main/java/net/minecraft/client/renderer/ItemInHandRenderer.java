// Stand-in for net.minecraft.client.renderer.ItemInHandRenderer: only what this project calls.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
