// Stand-in for net.minecraft.client.renderer.block.model.BlockElementRotation: only what this project calls.
package net.minecraft.client.renderer.block.model;

public record BlockElementRotation(org.joml.Vector3f f_111378_, net.minecraft.core.Direction.Axis f_111379_, float f_111380_, boolean f_111381_) {
}
