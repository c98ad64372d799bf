package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.wellevo.linggango.linggango_tweaks.client.BorderlessFullscreen;
import com.mojang.blaze3d.platform.Window;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWVidMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fullscreen as an undecorated window covering the primary monitor while borderless fullscreen is on,
 * and the frame back when it is left; BorderlessFullscreen's flag follows the live window.
 */
@Mixin(Window.class)
public abstract class BorderlessWindowMixin {

    /**
     * Cancellable at HEAD, so in borderless mode vanilla's setMode never runs.
     */
    @Inject(method = "setMode", at = @At("HEAD"), cancellable = true)
    private void linggango$borderless(CallbackInfo ci) {
        Window window = (Window) (Object) this;
        long handle = window.m_85439_();
        // When either check fails, the mode is left to vanilla.
        if (!window.m_85440_() || !BorderlessFullscreen.isEnabled()) {
            // Vanilla goes on to set the windowed or exclusive mode, with the frame back.
            if (BorderlessFullscreen.isWindowBorderless()) {
                // The frame is restored only when this mixin removed it, which the flag tracks.
                GLFW.glfwSetWindowAttrib(handle, GLFW.GLFW_DECORATED, GLFW.GLFW_TRUE);
                BorderlessFullscreen.setWindowBorderless(false);
            }
            return;
        }
        long monitor = GLFW.glfwGetPrimaryMonitor();
        // A zero handle means there is no primary monitor, so glfwGetVideoMode is not called with
        // it.
        GLFWVidMode mode = monitor == 0L ? null : GLFW.glfwGetVideoMode(monitor);
        // Without a monitor vanilla's own fullscreen handling takes over.
        if (mode == null) return;
        int[] x = new int[1];
        int[] y = new int[1];
        GLFW.glfwGetMonitorPos(monitor, x, y);
        // The decoration goes before the resize, so the window's full size covers the monitor with
        // no frame inside it.
        GLFW.glfwSetWindowAttrib(handle, GLFW.GLFW_DECORATED, GLFW.GLFW_FALSE);
        // Monitor 0 keeps this a window rather than exclusive fullscreen. It is placed at the
        // monitor's origin at its mode size; for example, a 2560x1440 monitor at (1920, 0) gives a
        // 2560x1440 window at x 1920, y 0.
        GLFW.glfwSetWindowMonitor(handle, 0L, x[0], y[0], mode.width(), mode.height(), GLFW.GLFW_DONT_CARE);
        BorderlessFullscreen.setWindowBorderless(true);
        // Cancelled so vanilla does not go on to switch to exclusive fullscreen.
        ci.cancel();
    }
}
