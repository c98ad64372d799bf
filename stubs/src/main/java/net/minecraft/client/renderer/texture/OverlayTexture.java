// Stand-in for net.minecraft.client.renderer.texture.OverlayTexture: only what this project calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
