/*
 * Screen for an energy port that draws a horizontal gauge of stored energy against capacity, read
 * from the menu's block entity on every frame, with text readouts above, on and below it. While
 * the pointer is over the gauge a tooltip lists stored energy and capacity. The base class
 * supplies the panel, heading and back button; this class adds to its label pass and overlay hook.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.energy.register;

import com.wellevo.linggango.linggango_tweaks.machinery.port.common.PortScreenBase;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.util.WidgetUtils;

import java.util.ArrayList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class EnergyPortScreen extends PortScreenBase<EnergyPortMenu> {
	
	private static final int BAR_X = CONTENT_X;
	private static final int BAR_Y = 46;
	private static final int BAR_WIDTH = CONTENT_WIDTH;
	private static final int BAR_HEIGHT = 22;
	
	private static final int TRACK_COLOUR = 0xFF0F0F0F;
	private static final int BORDER_COLOUR = 0xFF3A3A3A;
	private static final int FILL_COLOUR = 0xFFD04148;
	private static final int FILL_EDGE_COLOUR = 0xFFE65100;
	
	public EnergyPortScreen(EnergyPortMenu menu, Inventory inv, Component title) {
		super(menu, inv, title);
	}
	
	@Override
	protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {
		super.m_280003_(gfx, mouseX, mouseY);
		final EnergyPortBlockEntity be = (EnergyPortBlockEntity) menu.getBlockEntity();
		final EnergyPortStorage storage = (EnergyPortStorage) be.getStorage();
		final EnergyPortStorageModel model = be.getStorageModel();
		final int stored = storage.getStoredEnergy();
		// Clamped to at least 1 so the fill and percent divisions never divide by zero; a capacity
		// of 0 then shows as 0 / 1 FE.
		final int capacity = Math.max(1, model.capacity());
		
		// The gauge frame and track.
		gfx.m_280509_(BAR_X, BAR_Y, BAR_X + BAR_WIDTH, BAR_Y + BAR_HEIGHT, BORDER_COLOUR);
		gfx.m_280509_(BAR_X + 1, BAR_Y + 1, BAR_X + BAR_WIDTH - 1, BAR_Y + BAR_HEIGHT - 1, TRACK_COLOUR);
		
		// The fill, with a brighter strip along its top.
		final int fill = (int) ((long) (BAR_WIDTH - 2) * Math.min(stored, capacity) / capacity);
		// Skips both fill rectangles when the width rounds down to 0.
		if (fill > 0) {
			gfx.m_280509_(BAR_X + 1, BAR_Y + 1, BAR_X + 1 + fill, BAR_Y + BAR_HEIGHT - 1, FILL_COLOUR);
			gfx.m_280509_(BAR_X + 1, BAR_Y + 1, BAR_X + 1 + fill, BAR_Y + 4, FILL_EDGE_COLOUR);
		}
		
		// The readout centred on the gauge, with the rates below it and the fill percentage above it.
		final String amount = group(stored) + " / " + group(capacity) + " FE";
		// Centres each line by halving the bar width minus the text width; text wider than the bar
		// gets a negative offset and starts left of the gauge.
		gfx.m_280056_(f_96547_, amount, BAR_X + (BAR_WIDTH - f_96547_.m_92895_(amount)) / 2, BAR_Y + 7, HEADING_COLOUR, true);
		final String rate = group(model.maxReceive()) + " FE/t in, " + group(model.maxExtract()) + " FE/t out";
		gfx.m_280056_(f_96547_, rate, BAR_X + (BAR_WIDTH - f_96547_.m_92895_(rate)) / 2, BAR_Y + BAR_HEIGHT + 8, TEXT_COLOUR, false);
		// Integer division truncates, so 9999 of 10000 shows 99%.
		final int percent = (int) ((long) Math.min(stored, capacity) * 100 / capacity);
		final String pct = percent + "%";
		gfx.m_280056_(f_96547_, pct, BAR_X + (BAR_WIDTH - f_96547_.m_92895_(pct)) / 2, BAR_Y - 12, TEXT_COLOUR, false);
	}
	
	@Override
	protected void renderOverlay(GuiGraphics gfx, int mouseX, int mouseY) {
		// The gauge is offset by f_97735_ and f_97736_ here because the overlay works in screen
		// coordinates, while the label pass above draws relative to the panel.
		if (WidgetUtils.isPointerWithinSized(mouseX, mouseY, f_97735_ + BAR_X, f_97736_ + BAR_Y, BAR_WIDTH, BAR_HEIGHT)) {
			final EnergyPortBlockEntity be = (EnergyPortBlockEntity) menu.getBlockEntity();
			final EnergyPortStorage storage = (EnergyPortStorage) be.getStorage();
			final EnergyPortStorageModel model = be.getStorageModel();
			final ArrayList<Component> tooltip = new ArrayList<>();
			// Shows the raw stored value and the model's capacity, neither clamped the way the
			// gauge is.
			tooltip.add(Component.m_237113_(String.format("Stored: %s FE", group(storage.getStoredEnergy()))));
			tooltip.add(Component.m_237113_(String.format("Capacity: %s FE", group(model.capacity()))));
			gfx.m_280666_(f_96547_, tooltip, mouseX, mouseY);
		}
	}
	
	/** Formats an integer with thousands separators, eg {@code 10000} as {@code 10,000}. */
	private static String group(int value) {
		final String digits = Integer.toString(value);
		final StringBuilder out = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// A comma goes before each digit whose count of remaining digits, itself included, is
			// a multiple of three: for 1234567 commas land before 2 and 5, giving 1,234,567.
			if (i > 0 && (digits.length() - i) % 3 == 0) out.append(',');
			out.append(digits.charAt(i));
		}
		return out.toString();
	}
}
