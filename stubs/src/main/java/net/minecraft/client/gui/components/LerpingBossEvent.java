// Stand-in for net.minecraft.client.gui.components.LerpingBossEvent: only what this project calls.
package net.minecraft.client.gui.components;

public class LerpingBossEvent {
}
