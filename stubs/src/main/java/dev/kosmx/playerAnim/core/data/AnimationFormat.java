// Stand-in for dev.kosmx.playerAnim.core.data.AnimationFormat: only what this project calls.
package dev.kosmx.playerAnim.core.data;

public enum AnimationFormat {
    JSON_EMOTECRAFT, JSON_MC_ANIM, QUARK, BINARY, SERVER
}
