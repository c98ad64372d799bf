// Stand-in for net.minecraft.client.gui.screens.LevelLoadingScreen: only what this project calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.progress.StoringChunkProgressListener;

public class LevelLoadingScreen extends Screen {
    /** progressListener */
    public final StoringChunkProgressListener f_96138_;

    public LevelLoadingScreen(StoringChunkProgressListener listener) {
        super(Component.m_237113_(""));
        this.f_96138_ = listener;
    }
}
