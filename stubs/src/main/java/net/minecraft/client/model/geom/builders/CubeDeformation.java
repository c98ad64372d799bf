// Stand-in for net.minecraft.client.model.geom.builders.CubeDeformation: only what this project calls.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);

    private final float grow;

    public CubeDeformation(float grow) { this.grow = grow; }
}
