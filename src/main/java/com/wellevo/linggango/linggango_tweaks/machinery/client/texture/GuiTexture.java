package com.wellevo.linggango.linggango_tweaks.machinery.client.texture;

import net.minecraft.resources.ResourceLocation;

/**
 * A region of a texture sheet: the sheet, the region's u,v and size, and the sheet's size.
 */
public record GuiTexture(ResourceLocation texture, int u, int v, int width, int height, int textureWidth, int textureHeight) {
	/**
	 * Same as the constructor, argument for argument.
	 */
	public static GuiTexture of(ResourceLocation texture, int u, int v, int width, int height, int textureWidth, int textureHeight) {
		return new GuiTexture(texture, u, v, width, height, textureWidth, textureHeight);
	}
}
