// Stand-in for net.minecraft.client.sounds.SoundEngine: only what this project calls.
package net.minecraft.client.sounds;

public class SoundEngine {
}
