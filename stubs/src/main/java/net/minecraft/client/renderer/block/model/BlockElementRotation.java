// Stand-in for net.minecraft.client.renderer.block.model.BlockElementRotation: only what this project calls.
package net.minecraft.client.renderer.block.model;

/**
 * Holds no fields here.
 */
public record BlockElementRotation() {
}
