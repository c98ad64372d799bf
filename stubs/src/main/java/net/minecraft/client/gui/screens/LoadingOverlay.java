// Stand-in for net.minecraft.client.gui.screens.LoadingOverlay: only what this project calls.
package net.minecraft.client.gui.screens;

public class LoadingOverlay extends Overlay {
    /** fadeIn */
    private boolean f_96166_;
    /** currentProgress */
    private float f_96167_;
    /** fadeOutStart */
    private long f_96168_ = -1L;
    /** fadeInStart */
    private long f_96169_ = -1L;
}
