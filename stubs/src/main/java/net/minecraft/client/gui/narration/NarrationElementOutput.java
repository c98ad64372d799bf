// Stand-in for net.minecraft.client.gui.narration.NarrationElementOutput: only what this project calls.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
