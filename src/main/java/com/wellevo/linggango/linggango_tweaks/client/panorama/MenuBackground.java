package com.wellevo.linggango.linggango_tweaks.client.panorama;

import com.google.gson.JsonSyntaxException;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.slf4j.Logger;

/**
 * Draws menu backgrounds over a blurred, darkened world (or the custom panorama) instead of the vanilla backdrop.
 * The blur is vanilla's {@code shaders/post/blur.json} {@link PostChain}, rebuilt whenever the main render target
 * changes size, with its radius read live from the config.
 */
@OnlyIn(Dist.CLIENT)
public final class MenuBackground {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final ResourceLocation BLUR_SHADER = new ResourceLocation("shaders/post/blur.json");
	/** Dark wash over the whole screen. */
	private static final int MENU_TINT = 0x40000000;
	/** Darker fill behind slot lists. */
	private static final int LIST_TINT = 0x70000000;
	/** Paired edge lines above and below slot lists. */
	private static final int SEPARATOR_LIGHT = 0x33FFFFFF;
	private static final int SEPARATOR_DARK = 0xBF000000;

	private static PostChain blur;
	/**
	 * A width and height of -1 match no real target, so the next blur always builds the chain
	 * first.
	 */
	private static int blurWidth = -1;
	private static int blurHeight = -1;

	private MenuBackground() {}

	/** Renders the panorama menu background. Returns false when the option is off and nothing was drawn. */
	public static boolean renderDirt(Screen screen, GuiGraphics graphics, MenuPanorama.Slot slot) {
		// Config values are only read once the spec is loaded; before that vanilla draws its own
		// background.
		if (!DisplayClientConfig.SPEC.isLoaded() || !DisplayClientConfig.MENU_PANORAMA.get()) return false;
		Minecraft mc = Minecraft.m_91087_();
		graphics.m_280246_(1f, 1f, 1f, 1f);
		graphics.m_280262_();
		MenuPanorama.renderer(slot).m_110003_(mc.m_91297_(), 1f);
		// The pixel backdrop is drawn unblurred.
		if (!MenuPanorama.pixel()) blur(mc);
		finish(screen, graphics);
		return true;
	}

	/** Renders the blurred world for in-game screens. Returns false when vanilla should draw its own backdrop. */
	public static boolean renderWorld(Screen screen, GuiGraphics graphics) {
		if (!DisplayClientConfig.SPEC.isLoaded()) return false;
		// A radius of zero or less turns the blur off, and vanilla's backdrop is kept.
		if (DisplayClientConfig.MENU_BLUR.get() <= 0) return false;
		if (screen instanceof AbstractContainerScreen && !DisplayClientConfig.MENU_BLUR_CONTAINERS.get()) return false;
		graphics.m_280262_();
		blur(Minecraft.m_91087_());
		finish(screen, graphics);
		return true;
	}

	/**
	 * Closes the chain and resets the cached size, so the next blur rebuilds against the current
	 * target.
	 */
	public static void invalidate() {
		if (blur != null) {
			blur.close();
			blur = null;
		}
		blurWidth = -1;
		blurHeight = -1;
	}

	/**
	 * Tints the backdrop, turns off the slot lists' own background and edges and draws a softer fill with edge
	 * lines in their place, then posts the background-rendered event.
	 */
	private static void finish(Screen screen, GuiGraphics graphics) {
		graphics.m_280509_(0, 0, screen.f_96543_, screen.f_96544_, MENU_TINT);
		for (GuiEventListener child : screen.m_6702_()) {
			if (!(child instanceof AbstractSelectionList<?> list)) continue;
			// Switching off the list's own background and edges keeps them from drawing over the
			// fill and edge lines added here.
			list.m_93488_(false);
			list.m_93496_(false);
			int left = list.getLeft();
			int right = left + list.getWidth();
			int top = list.getTop();
			int bottom = list.getBottom();
			graphics.m_280509_(left, top, right, bottom, LIST_TINT);
			// Two lines of one pixel each sit just outside the list, light outermost and dark next
			// to it, mirrored below the list.
			graphics.m_280509_(left, top - 2, right, top - 1, SEPARATOR_LIGHT);
			graphics.m_280509_(left, top - 1, right, top, SEPARATOR_DARK);
			graphics.m_280509_(left, bottom, right, bottom + 1, SEPARATOR_DARK);
			graphics.m_280509_(left, bottom + 1, right, bottom + 2, SEPARATOR_LIGHT);
		}
		// Posted last so that listeners draw over the tint and list fills, as they would with
		// vanilla's backdrop.
		MinecraftForge.EVENT_BUS.post(new ScreenEvent.BackgroundRendered(screen, graphics));
	}

	/** Blurs whatever is already on the main render target. */
	private static void blur(Minecraft mc) {
		int radius = DisplayClientConfig.MENU_BLUR.get();
		if (radius <= 0) return;
		RenderTarget target = mc.m_91385_();
		// A resized window leaves the chain bound to stale buffer sizes, so it is rebuilt whenever
		// the target's size changes.
		if (blurWidth != target.f_83915_ || blurHeight != target.f_83916_) rebuild(mc, target);
		// Null here means the shader failed to load; the menu is then only tinted, not blurred.
		if (blur == null) return;
		// The radius is pushed into every pass each frame, so config changes show without a
		// rebuild.
		for (PostPass pass : blur.f_110009_) pass.m_110074_().m_108960_("Radius").m_5985_((float) radius);
		RenderSystem.disableDepthTest();
		// The chain runs twice per frame.
		blur.m_110023_(mc.m_91297_());
		// The second run blurs the output of the first, which widens and smooths the blur.
		blur.m_110023_(mc.m_91297_());
		// Binds the main target again so that later GUI drawing goes to it, not to the chain's
		// buffers.
		target.m_83947_(false);
	}

	private static void rebuild(Minecraft mc, RenderTarget target) {
		// The cached size is set before loading, so a shader that fails to load is tried again
		// only after the next resize, not every frame.
		invalidate();
		blurWidth = target.f_83915_;
		blurHeight = target.f_83916_;
		try {
			blur = new PostChain(mc.m_91097_(), mc.m_91098_(), target, BLUR_SHADER);
			blur.m_110025_(target.f_83915_, target.f_83916_);
		} catch (IOException | JsonSyntaxException e) {
			LOGGER.warn("Could not load the menu blur shader, menus will not be blurred", e);
			blur = null;
		}
	}
}
