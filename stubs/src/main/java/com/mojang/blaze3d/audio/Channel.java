// Stand-in for com.mojang.blaze3d.audio.Channel: only what this project calls.
package com.mojang.blaze3d.audio;

public class Channel {
}
