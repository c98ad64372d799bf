// Stand-in for com.mojang.blaze3d.platform.Lighting: only what this project calls.
package com.mojang.blaze3d.platform;

/**
 * Both methods are empty; the real ones set the shader light directions.
 */
public class Lighting {
    public static void m_166384_() {
    }

    public static void m_84931_() {
    }
}
