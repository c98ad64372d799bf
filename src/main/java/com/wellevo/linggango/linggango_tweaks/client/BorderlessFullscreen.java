package com.wellevo.linggango.linggango_tweaks.client;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Reapplies the borderless-fullscreen setting to the game window. It is applied once on the first
 * title screen after load, and again whenever the setting is changed.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BorderlessFullscreen {
	/**
	 * Flag only; nothing in this class reads the window itself. Callers keep it in step with the
	 * live window.
	 */
	private static boolean windowIsBorderless;

	/**
	 * Set on the first title screen and never cleared, so the startup reapply happens once per
	 * game session.
	 */
	private static boolean restored;

	private BorderlessFullscreen() {}

	public static boolean isEnabled() {
		// Returns false until the config spec is loaded, so nothing reads the setting before the
		// file exists.
		return DisplayClientConfig.SPEC.isLoaded() && DisplayClientConfig.BORDERLESS_FULLSCREEN.get();
	}

	/** Whether the live window is currently undecorated. */
	public static boolean isWindowBorderless() {
		return windowIsBorderless;
	}

	public static void setWindowBorderless(boolean borderless) {
		windowIsBorderless = borderless;
	}

	/** Persists the choice and applies it to the live window without waiting for a display-mode refresh. */
	public static void setEnabled(boolean enabled) {
		// The config value is written and saved before reapply, so a window refresh sees the new
		// choice.
		DisplayClientConfig.BORDERLESS_FULLSCREEN.set(enabled);
		DisplayClientConfig.SPEC.save();
		reapply();
	}

	/** Forces the fullscreen mode to be re-applied to the live window; does nothing when windowed. */
	private static void reapply() {
		Window window = Minecraft.m_91087_().m_91268_();
		// A windowed game keeps its mode; the new choice takes effect when fullscreen is entered.
		if (!window.m_85440_()) return;
		// The flag is set first so the following call rebuilds the window mode even though
		// fullscreen is unchanged.
		window.f_85367_ = true;
		window.m_85437_();
	}

	@SubscribeEvent
	public static void onScreenInit(ScreenEvent.Init.Post event) {
		// Later title screens are ignored, including returns to the menu after leaving a world.
		if (restored || !(event.getScreen() instanceof TitleScreen)) return;
		restored = true;
		// Deferred onto the client thread's queue so the window changes after screen init has
		// finished.
		if (isEnabled()) Minecraft.m_91087_().execute(BorderlessFullscreen::reapply);
	}
}
