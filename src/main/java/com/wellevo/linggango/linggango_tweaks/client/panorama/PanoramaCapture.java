package com.wellevo.linggango.linggango_tweaks.client.panorama;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Captures the current world as a six-face panorama.
 *
 * Each face is held until the rendered terrain has stopped growing and the renderer (vanilla's or Embeddium's)
 * has been idle for the configured settle time, or until the per-face cap runs out. Faces that hit the cap are
 * saved anyway and flagged in the log.
 *
 * Every capture gets its own folder, {@code screenshots/panorama_<timestamp>/panorama_0..5.png}. The camera
 * angles are set from {@code ComputeCameraAngles} at LOWEST priority so they override other listeners. The client
 * options changed for the capture are restored in memory afterwards.
 */
@OnlyIn(Dist.CLIENT)
public final class PanoramaCapture {
	private static final Logger LOGGER = LogUtils.getLogger();
	/** Per-face cap; past it the face is saved unsettled, and that is logged. */
	private static final long MAX_FACE_NANOS = 8_000_000_000L;
	/**
	 * Checked once at class load; the mod list does not change while the game runs.
	 */
	private static final boolean EMBEDDIUM = ModList.get().isLoaded("embeddium");

	/** Yaw and pitch offsets per face: the four sides, then up, then down. */
	private static final float[][] FACES = {{0, 0}, {90, 0}, {180, 0}, {-90, 0}, {0, -90}, {0, 90}};

	/** An overlay that draws nothing. */
	private static final Overlay SILENT = new Overlay() {
		@Override
		public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
	};

	private static boolean active;
	private static int face;
	private static long settleNanos;
	private static long faceStart;
	private static long lastGrowth;
	private static long lastBusy;
	private static long highWater;
	/**
	 * Time spent on each face in milliseconds, reported in the log after a capture succeeds.
	 */
	private static final int[] FACE_MILLIS = new int[FACES.length];
	private static boolean timedOut;
	private static float baseYaw;

	private static Path folder;
	private static boolean savedHideGui;
	private static boolean savedBobView;
	private static CameraType savedCamera;
	private static int savedWidth;
	private static int savedHeight;

	private PanoramaCapture() {}

	/** True while the six faces are being rendered and saved. */
	public static boolean isActive() {
		return active;
	}

	/** Begins a capture when in a world with no screen or overlay open. No-op otherwise, or while one is already running. */
	public static void start() {
		Minecraft mc = Minecraft.m_91087_();
		// Needs a world and player for the camera, and no screen or overlay, since an open screen
		// would be drawn into the faces.
		if (active || mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91080_ != null || mc.m_91265_() != null) return;

		folder = unusedFolder(mc);
		try {
			Files.createDirectories(folder);
		} catch (IOException e) {
			LOGGER.warn("Could not create {}", folder, e);
			return;
		}

		Window window = mc.m_91268_();
		savedWidth = window.m_85441_();
		savedHeight = window.m_85442_();
		savedHideGui = mc.f_91066_.f_92062_;
		savedBobView = mc.f_91066_.m_231830_().m_231551_();
		savedCamera = mc.f_91066_.m_92176_();

		// The config holds milliseconds; for example, 500 gives 500,000,000 ns.
		settleNanos = (long) DisplayClientConfig.PANORAMA_SETTLE_TIME.get() * 1_000_000L;
		baseYaw = mc.f_91074_.m_146908_();
		face = 0;
		timedOut = false;
		// The timers start before the window is resized, so the first face's settle time also
		// covers the resize.
		beginFace();

		mc.f_91066_.f_92062_ = true;
		mc.f_91066_.m_231830_().m_231514_(false);
		mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
		mc.f_91063_.m_172779_(true);
		mc.f_91063_.m_172736_(false);
		mc.f_91063_.m_172775_(false);
		// The renderer is reloaded so that terrain is built again for the new view.
		mc.f_91060_.m_173014_();

		int size = DisplayClientConfig.PANORAMA_RESOLUTION.get();
		window.m_166450_(size);
		window.m_166452_(size);
		// Applies the square resize now, so the next frames render at the capture size.
		mc.m_5741_();
		// The silent overlay blocks input and screens during the capture but draws nothing into
		// the faces.
		mc.m_91150_(SILENT);
		active = true;
		// Registered only while a capture runs.
		MinecraftForge.EVENT_BUS.register(PanoramaCapture.class);
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
		event.setYaw(baseYaw + FACES[face][0]);
		event.setPitch(FACES[face][1]);
		event.setRoll(0);
	}

	@SubscribeEvent
	public static void onRenderTick(TickEvent.RenderTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		Minecraft mc = Minecraft.m_91087_();
		// Leaving the world ends the capture unsuccessfully, with the settings still restored.
		if (mc.f_91073_ == null) {
			finish(mc, false);
			return;
		}

		long now = Util.m_137569_();
		int rendered = EMBEDDIUM ? EmbeddiumTerrain.rendered() : mc.f_91060_.m_109821_();
		// highWater starts at -1, so the first reading always counts as growth.
		if (rendered > highWater) {
			highWater = rendered;
			lastGrowth = now;
		}
		if (EMBEDDIUM ? !EmbeddiumTerrain.idle() : !mc.f_91060_.m_109825_()) lastBusy = now;

		// A face is settled only once the terrain has stopped growing and the renderer has been
		// idle for the whole settle time.
		boolean settled = now - lastGrowth >= settleNanos && now - lastBusy >= settleNanos;
		// Past the cap the face is saved anyway and marked as timed out.
		if (!settled && now - faceStart < MAX_FACE_NANOS) return;

		FACE_MILLIS[face] = (int) ((now - faceStart) / 1_000_000L);
		timedOut |= !settled;
		save(Screenshot.m_92279_(mc.m_91385_()), folder.resolve("panorama_" + face + ".png"));
		face++;
		// The face index moves on at once, so the next frame renders at the next angle.
		if (face == FACES.length) finish(mc, true);
		else beginFace();
	}

	private static void beginFace() {
		faceStart = Util.m_137569_();
		lastGrowth = faceStart;
		lastBusy = faceStart;
		// -1 lets a count of zero still count as growth on the first tick of a face.
		highWater = -1;
	}

	private static void finish(Minecraft mc, boolean success) {
		// Unregistered first, so no event arriving later can index FACES with face equal to six.
		MinecraftForge.EVENT_BUS.unregister(PanoramaCapture.class);
		active = false;
		// The restore is queued as a client task.
		mc.m_6937_(() -> restore(mc, success));
	}

	private static void restore(Minecraft mc, boolean success) {
		mc.m_91150_(null);
		mc.f_91066_.f_92062_ = savedHideGui;
		mc.f_91066_.m_231830_().m_231514_(savedBobView);
		mc.f_91066_.m_92157_(savedCamera);
		mc.f_91063_.m_172779_(false);
		mc.f_91063_.m_172736_(true);
		mc.f_91063_.m_172775_(true);
		mc.f_91060_.m_173014_();
		Window window = mc.m_91268_();
		// Use the window's current framebuffer size, the saved one only where GLFW reports none.
		int[] width = new int[1];
		int[] height = new int[1];
		GLFW.glfwGetFramebufferSize(window.m_85439_(), width, height);
		// The window may have been resized during the capture; a size of zero, such as a minimised
		// window, falls back to the saved size.
		window.m_166450_(width[0] > 0 ? width[0] : savedWidth);
		window.m_166452_(height[0] > 0 ? height[0] : savedHeight);
		mc.m_5741_();

		if (success) {
			LOGGER.info("Panorama saved to {}, faces took {} ms{}", folder, Arrays.toString(FACE_MILLIS),
					timedOut ? " (at least one face hit the 8 s cap before it settled)" : "");
			mc.f_91065_.m_93076_().m_93785_(savedMessage(folder));
		}
	}

	/** Squares the capture by centre crop; the file is written on a background executor. */
	private static void save(NativeImage image, Path file) {
		NativeImage square = image;
		int size = Math.min(image.m_84982_(), image.m_85084_());
		// The crop is centred; for example, 1920x1080 keeps 1080x1080 starting at x 420.
		if (image.m_84982_() != image.m_85084_()) {
			square = new NativeImage(size, size, false);
			image.m_85034_((image.m_84982_() - size) / 2, (image.m_85084_() - size) / 2, size, size, square);
			// The original image is closed only when a copy was made; if it is already square, it
			// is passed on and closed after writing.
			image.close();
		}
		NativeImage out = square;
		// Writing the PNG off the render thread keeps the capture frames from stalling; the image
		// is closed once written.
		Util.m_183992_().execute(() -> {
			try {
				out.m_85066_(file);
			} catch (IOException e) {
				LOGGER.warn("Could not save {}", file, e);
			} finally {
				out.close();
			}
		});
	}

	/** A fresh capture folder, with an index suffix if the timestamp is already taken. */
	private static Path unusedFolder(Minecraft mc) {
		Path screenshots = mc.f_91069_.toPath().resolve("screenshots");
		String stamp = Util.m_241986_();
		Path candidate = screenshots.resolve("panorama_" + stamp);
		// The suffix starts at 2, so repeats are named stamp_2, stamp_3, and so on.
		for (int i = 2; Files.exists(candidate); i++) candidate = screenshots.resolve("panorama_" + stamp + "_" + i);
		return candidate;
	}

	private static Component savedMessage(Path folder) {
		String name = folder.getFileName().toString();
		MutableComponent link = Component.m_237113_(name).m_130940_(ChatFormatting.UNDERLINE).m_130938_(style -> style
				.m_131142_(new ClickEvent(ClickEvent.Action.OPEN_FILE, folder.toAbsolutePath().toString())));
		return Component.m_237113_("Panorama saved as ").m_7220_(link).m_130946_(". Use it for: ")
				.m_7220_(useLink("[menus]", MenuPanorama.Slot.MENU, name)).m_130946_(" ")
				.m_7220_(useLink("[world creation]", MenuPanorama.Slot.CREATE_WORLD, name));
	}

	private static Component useLink(String label, MenuPanorama.Slot slot, String name) {
		return Component.m_237113_(label).m_130940_(ChatFormatting.AQUA).m_130938_(style -> style
				.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, MenuPanorama.command(slot, name)))
				.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
						Component.m_237113_("Copies it into " + MenuPanorama.folder(slot) + " and shows it right away."))));
	}
}
