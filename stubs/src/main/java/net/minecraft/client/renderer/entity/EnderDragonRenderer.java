// Stand-in for net.minecraft.client.renderer.entity.EnderDragonRenderer: only what this project calls.
package net.minecraft.client.renderer.entity;

/** The ender dragon's renderer; this project only hooks its model with a mixin. */
public class EnderDragonRenderer {
    /** The dragon's model, which draws its parts itself in renderToBuffer. */
    public static class DragonModel {
    }
}
