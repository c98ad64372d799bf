// Stand-in for Sodium/Embeddium's ModelQuadView: only what this project calls.
package me.jellysquid.mods.sodium.client.model.quad;

public interface ModelQuadView {
    float getX(int idx);

    float getY(int idx);

    float getZ(int idx);
}
