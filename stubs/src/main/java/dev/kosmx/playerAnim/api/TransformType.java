// Stand-in for dev.kosmx.playerAnim.api.TransformType: only what this project calls.
package dev.kosmx.playerAnim.api;

public enum TransformType {
    POSITION, ROTATION, SCALE, BEND
}
