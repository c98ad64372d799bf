// Stand-in for net.minecraft.client.ParticleStatus: only what this project calls.
package net.minecraft.client;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}