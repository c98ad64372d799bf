package com.wellevo.linggango.linggango_tweaks.machinery.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;

/**
 * Draws a fluid in GUIs: a size x size square in the fluid's tint colour (opaque), nothing for an
 * empty stack.
 */
public final class FluidRenderer {
	public static final FluidRenderer INSTANCE = new FluidRenderer();
	
	private FluidRenderer() {}
	
	public void render(GuiGraphics gfx, int x, int y, FluidStack stack, int size) {
		// A size of 0 or less draws nothing, just as an empty stack does.
		if (stack == null || stack.isEmpty() || size <= 0) return;
		gfx.m_280509_(x, y, x + size, y + size, colour(stack));
	}
	
	/** The fluid's tint with full alpha; a tint of 0 (none given) shows as white. */
	public static int colour(FluidStack stack) {
		final int tint = IClientFluidTypeExtensions.of(stack.getFluid()).getTintColor(stack);
		// Alpha is forced to FF whatever the tint holds: 0x803F76E4 draws as 0xFF3F76E4, and 0
		// draws as 0xFFFFFFFF.
		return 0xFF000000 | (tint == 0 ? 0xFFFFFF : tint & 0xFFFFFF);
	}
}
