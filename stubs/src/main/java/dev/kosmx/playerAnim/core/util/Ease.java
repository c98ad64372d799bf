// Stand-in for dev.kosmx.playerAnim.core.util.Ease: only what this project calls.
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    LINEAR, CONSTANT, INOUTSINE
}
