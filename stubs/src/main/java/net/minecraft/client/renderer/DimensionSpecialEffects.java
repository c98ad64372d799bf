// Stand-in for net.minecraft.client.renderer.DimensionSpecialEffects: only what this project calls.
package net.minecraft.client.renderer;

public class DimensionSpecialEffects {
}
