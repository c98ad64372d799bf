package com.wellevo.linggango.linggango_tweaks.machinery;

import net.minecraft.resources.ResourceLocation;

/**
 * Shared constants of the machinery part: the mod id its resources live under, the NBT keys its
 * block entities save with and the GUI textures its screens draw.
 */
public final class Ref {
	/**
	 * This is the namespace of every location rl builds, so it must match the id the resources are
	 * packaged under.
	 */
	public static final String MOD_ID = "linggango_tweaks";
	
	/** Key a port block entity saves its storage under, apart from the tags BlockEntity writes. */
	public static final String NBT_STORAGE_KEY = "portStorage";
	
	private Ref() {}
	
	/**
	 * rl("textures/x.png") gives linggango_tweaks:textures/x.png.
	 */
	public static ResourceLocation rl(String path) {
		return new ResourceLocation(MOD_ID, path);
	}
	
	/**
	 * GUI textures. All sit under textures/gui/, so the Frost theme can swap them for its twins
	 * under textures/gui/frost/.
	 */
	public static final class UiTextures {
		/**
		 * Each path keeps the textures/gui/ prefix that the Frost theme swaps for its twin.
		 */
		public static final ResourceLocation GUI_LARGE = rl("textures/gui/machinery/gui_large.png");
		public static final ResourceLocation BUTTON_ACTIVE = rl("textures/gui/machinery/button_active.png");
		public static final ResourceLocation BUTTON_PRESSED = rl("textures/gui/machinery/button_pressed.png");
		public static final ResourceLocation ARROW_LEFT = rl("textures/gui/machinery/arrow_left.png");
		public static final ResourceLocation ARROW_RIGHT = rl("textures/gui/machinery/arrow_right.png");
		public static final ResourceLocation SLOT_PARTS = rl("textures/gui/machinery/slot_parts.png");
		
		private UiTextures() {}
	}
}
