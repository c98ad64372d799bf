// Stand-in for net.minecraft.client.AttackIndicatorStatus: only what this project calls.
package net.minecraft.client;

public enum AttackIndicatorStatus {
    OFF, CROSSHAIR, HOTBAR
}
