// Stand-in for net.minecraft.client.sounds.ChannelAccess: only what this project calls.
package net.minecraft.client.sounds;

import java.util.function.Consumer;
import java.util.stream.Stream;

import com.mojang.blaze3d.audio.Channel;

public class ChannelAccess {
    /** createHandle */
    public java.util.concurrent.CompletableFuture<ChannelHandle> m_120128_(com.mojang.blaze3d.audio.Library.Pool pool) {
        // Always null at once; the game gives null only when no channel is free.
        return java.util.concurrent.CompletableFuture.completedFuture(null);
    }

    /** executeOnChannels */
    public void m_120137_(Consumer<Stream<Channel>> task) {
    }

    public static class ChannelHandle {
        /** isStopped */
        public boolean m_120151_() {
            return false;
        }

        /** execute */
        public void m_120154_(Consumer<Channel> task) {
        }
    }
}
