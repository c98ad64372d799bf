// Stand-in for net.minecraft.client.resources.model.BlockModelRotation: only what this project calls.
package net.minecraft.client.resources.model;

public enum BlockModelRotation {
    X0_Y0, X0_Y90, X0_Y180, X0_Y270;
}
