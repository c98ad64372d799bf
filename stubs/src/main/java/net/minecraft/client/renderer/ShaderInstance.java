// Stand-in for net.minecraft.client.renderer.ShaderInstance: only what this project calls.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
