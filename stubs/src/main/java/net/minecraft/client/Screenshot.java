// Stand-in for net.minecraft.client.Screenshot: only what this project calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

/**
 * The game writes a file and posts a chat message; this stub writes none.
 */
public class Screenshot {
    /** grab(gameDirectory, name, target, messageConsumer) */
    public static void m_92295_(java.io.File gameDirectory, String name, RenderTarget target, java.util.function.Consumer<net.minecraft.network.chat.Component> messages) {
    }
    /** takeScreenshot: an image of the target's size (blank in the stand-in). */
    public static NativeImage m_92279_(RenderTarget target) {
        return new NativeImage(Math.max(1, target.f_83915_), Math.max(1, target.f_83916_), false);
    }
}
