// Stand-in for com.mojang.blaze3d.audio.Library: only what this project calls.
package com.mojang.blaze3d.audio;

public class Library {
    public enum Pool {
        STATIC, STREAMING
    }
}
