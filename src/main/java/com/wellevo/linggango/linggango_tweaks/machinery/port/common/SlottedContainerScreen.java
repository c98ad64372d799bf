package com.wellevo.linggango.linggango_tweaks.machinery.port.common;

import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.Vec2;

/**
 * Port screen whose body is a grid of 18x18 slots, rows x columns as the port's storage model
 * lays them out, centred in the panel below the heading. Subclasses draw what the slots hold.
 */
public abstract class SlottedContainerScreen<T extends AbstractContainerMenu & IPortMenu> extends PortScreenBase<T> {
	public static final int SLOT_SIZE = 18;
	public static final int GRID_TOP = 30;
	private static final int SLOT_BORDER = 0xFF3A3A3A;
	private static final int SLOT_FILL = 0xFF0F0F0F;
	
	/** Top-left corner of each slot, panel-relative, row by row. */
	protected final List<Vec2> slots = new ArrayList<>();
	
	public SlottedContainerScreen(T menu, Inventory inv, Component title) {
		super(menu, inv, title);
		// A block entity that is not a port with a slotted model leaves the list empty, so no
		// frames are drawn.
		if (menu.getBlockEntity() instanceof IPortBlockEntity pbe
				&& pbe.getStorage().getStorageModel() instanceof ISlottedPortStorageModel grid) {
			// A negative column count counts as none, and rows at zero or below give no slots
			// either.
			final int columns = Math.max(0, grid.columns());
			// This centres the grid. With 4 columns the grid is 72 wide and starts (CONTENT_WIDTH
			// - 72) / 2 right of CONTENT_X, rounded down. A grid wider than the panel starts left
			// of it.
			final int left = CONTENT_X + (CONTENT_WIDTH - columns * SLOT_SIZE) / 2;
			for (int row = 0; row < grid.rows(); row++) {
				for (int col = 0; col < columns; col++) {
					slots.add(new Vec2(left + col * SLOT_SIZE, GRID_TOP + row * SLOT_SIZE));
				}
			}
		}
	}
	
	@Override
	protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {
		// The base panel is drawn first, so the frames and contents land on top of it.
		super.m_280003_(gfx, mouseX, mouseY);
		for (Vec2 slot : slots) {
			final int x = (int) slot.f_82470_;
			final int y = (int) slot.f_82471_;
			gfx.m_280509_(x, y, x + SLOT_SIZE, y + SLOT_SIZE, SLOT_BORDER);
			// This is drawn 1 pixel inside the frame, leaving a 1-pixel border round a 16x16
			// interior.
			gfx.m_280509_(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, SLOT_FILL);
		}
		renderSlotContents(gfx, mouseX, mouseY);
	}
	
	/** Draws the slots' contents over the empty frames, panel-relative; the mouse is in screen space. */
	protected void renderSlotContents(GuiGraphics gfx, int mouseX, int mouseY) {
		// Nothing by default.
	}
}
