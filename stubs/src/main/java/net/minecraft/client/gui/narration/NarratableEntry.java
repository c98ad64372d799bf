// Stand-in for net.minecraft.client.gui.narration.NarratableEntry: only what this project calls.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
