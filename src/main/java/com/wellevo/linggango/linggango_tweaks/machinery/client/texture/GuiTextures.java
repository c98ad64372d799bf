package com.wellevo.linggango.linggango_tweaks.machinery.client.texture;

import com.wellevo.linggango.linggango_tweaks.machinery.Ref;

/**
 * UI textures used by the custom-GUI layouts, pointing at sprites via
 * {@link Ref.UiTextures}. All are created once at class initialization.
 */
public class GuiTextures {

	// ---- General buttons. ----------------------------------------------------------------------
	public static final GuiTexture BUTTON_ACTIVE   = GuiTexture.of(Ref.UiTextures.BUTTON_ACTIVE,  0, 0, 16, 16, 16, 16);
	/**
	 * Every sprite here is a single 16x16 image drawn whole: region at 0,0 sized 16x16 on a 16x16
	 * sheet.
	 */
	public static final GuiTexture BUTTON_PRESSED  = GuiTexture.of(Ref.UiTextures.BUTTON_PRESSED, 0, 0, 16, 16, 16, 16);

	// ---- Arrows. -------------------------------------------------------------------------------
	public static final GuiTexture ARROW_LEFT  = GuiTexture.of(Ref.UiTextures.ARROW_LEFT,  0, 0, 16, 16, 16, 16);
	/**
	 * Both arrows use separate sprites rather than one mirrored image, so each can be restyled
	 * independently.
	 */
	public static final GuiTexture ARROW_RIGHT = GuiTexture.of(Ref.UiTextures.ARROW_RIGHT, 0, 0, 16, 16, 16, 16);

	// ---- Create port slot frame. ---------------------------------------------------------------
	public static final GuiTexture CREATE_PORT_SLOT = GuiTexture.of(Ref.UiTextures.SLOT_PARTS, 0, 0, 16, 16, 16, 16);
}
