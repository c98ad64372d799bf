// Stand-in for net.minecraft.client.GraphicsStatus: only what this project calls.
package net.minecraft.client;

public enum GraphicsStatus {
    FAST, FANCY, FABULOUS
}
