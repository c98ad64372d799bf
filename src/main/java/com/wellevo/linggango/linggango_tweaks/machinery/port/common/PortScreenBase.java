package com.wellevo.linggango.linggango_tweaks.machinery.port.common;

import com.wellevo.linggango.linggango_tweaks.client.screen.Frost;
import com.wellevo.linggango.linggango_tweaks.machinery.Ref;
import com.wellevo.linggango.linggango_tweaks.machinery.client.MachineryScreenReturn;
import com.wellevo.linggango.linggango_tweaks.machinery.net.MMNetwork;
import com.wellevo.linggango.linggango_tweaks.machinery.net.packet.OpenMachineryScreenPkt;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortMenu;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortPart;
import com.wellevo.linggango.linggango_tweaks.machinery.util.WidgetUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jetbrains.annotations.Nullable;

/**
 * Shared base screen for the port screens: a Frost-textured panel, the port's name as
 * a heading and, when opened from a machine, a back button; the body (a slot grid, an
 * energy gauge, and so on) differs per port and is filled in by each subclass.
 */
public abstract class PortScreenBase<T extends AbstractContainerMenu & IPortMenu> extends AbstractContainerScreen<T> {
	public static final int PANEL_LEFT = 7;
	public static final int PANEL_TOP = 7;
	public static final int PANEL_WIDTH = 160;
	public static final int PANEL_BOTTOM = 125;
	
	public static final int CONTENT_X = 8;
	public static final int CONTENT_WIDTH = 154;
	
	public static final int HEADING_COLOUR = 0xE0E0E0;
	public static final int TEXT_COLOUR = 0xA0A0A0;
	public static final int HOVER_FILL = 0x22000000;
	
	private static final int BACK_X = CONTENT_X;
	/**
	 * 125 - 16 = 109, so the 13-high button spans 109 to 122, inside the panel bottom.
	 */
	private static final int BACK_Y = PANEL_BOTTOM - 16;
	private static final int BACK_WIDTH = CONTENT_WIDTH;
	private static final int BACK_HEIGHT = 13;
	
	protected final T menu;
	protected final FormattedText header;
	@Nullable
	private final BlockPos returnPos;
	
	public PortScreenBase(T menu, Inventory inv, Component title) {
		super(menu, inv, title);
		this.menu = menu;
		// The width is the panel plus 7 on each side (160 + 14 = 174), which is also the region
		// copied from the background texture.
		this.f_97727_ = 222;
		this.f_97726_ = PANEL_WIDTH + 14;
		final String name = ((IPortPart) menu).getModel().name();
		// Names are cut at 55 characters and then get "..."; a name of exactly 55 also gets "...",
		// because only shorter names skip it.
		final int subStrLength = Math.min(55, name.length());
		this.header = FormattedText.m_130775_(name.substring(0, subStrLength) + (subStrLength < 55 ? "" : "..."));
		// Read once here; when null, the back button is hidden and closing behaves as usual.
		this.returnPos = MachineryScreenReturn.take();
	}
	
	@Override
	protected void m_7286_(GuiGraphics gfx, float partialTicks, int mouseX, int mouseY) {
		gfx.m_280218_(Frost.gui(Ref.UiTextures.GUI_LARGE), f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
	}
	
	@Override
	protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {
		gfx.m_280554_(f_96547_, header, CONTENT_X, 10, CONTENT_WIDTH, HEADING_COLOUR);
		if (returnPos != null) { // We have a machine return position, so we want to render the back button
			// Labels are drawn relative to the panel, so the mouse is shifted by the panel origin
			// before it is tested against BACK_X/BACK_Y.
			boolean hovered = isOverBack(mouseX - f_97735_, mouseY - f_97736_);
			if (hovered) {gfx.m_280509_(BACK_X, BACK_Y, BACK_X + BACK_WIDTH, BACK_Y + BACK_HEIGHT, HOVER_FILL);}
			gfx.m_280056_(f_96547_, "< Back to machine", BACK_X + 5, BACK_Y + 3, hovered ? HEADING_COLOUR : TEXT_COLOUR, false);
		}
	}
	
	@Override
	public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTicks) {
		// Order matters: renderOverlay runs last so its tooltips sit above slots and labels.
		m_280273_(gfx);
		super.m_88315_(gfx, mouseX, mouseY, partialTicks);
		m_280072_(gfx, mouseX, mouseY);
		renderOverlay(gfx, mouseX, mouseY);
	}
	
	/**
	 * Draws subclass content on top of the panel and vanilla slots/labels, for example an energy gauge
	 * tooltip. Runs after the default rendering, with screen coordinates.
	 */
	protected void renderOverlay(GuiGraphics gfx, int mouseX, int mouseY) {
		// Default of doing nothing.
	}
	
	private boolean isOverBack(int mx, int my) {
		return WidgetUtils.isPointerWithinSized(mx, my, BACK_X, BACK_Y, BACK_WIDTH, BACK_HEIGHT);
	}
	
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		// The same panel-relative test as when drawing; a click on the button is consumed, so
		// nothing underneath also gets it.
		if (returnPos != null && isOverBack((int) (mouseX - f_97735_), (int) (mouseY - f_97736_))) {
			returnToMachine();
			return true;
		}
		return super.m_6375_(mouseX, mouseY, button);
	}
	
	@Override
	public void m_7379_() {
		// With a return position, closing reopens the machine screen instead, and super's close is
		// not called.
		if (returnPos != null) returnToMachine();
		else super.m_7379_();
	}
	
	private void returnToMachine() {
		MMNetwork.INSTANCE.sendToServer(new OpenMachineryScreenPkt(returnPos));
	}
}
