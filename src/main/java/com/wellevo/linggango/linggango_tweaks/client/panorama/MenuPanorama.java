package com.wellevo.linggango.linggango_tweaks.client.panorama;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.CubeMap;
import net.minecraft.client.renderer.PanoramaRenderer;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * The custom menu and world-creation panoramas, and the chat command that sets them. Each slot loads the six
 * {@code panorama_0..5} faces from {@code config/linggango/panoramas/<slot>/}. While any face is missing, menus
 * show the vanilla panorama and world creation falls back to the menu one.
 *
 * The command copies a captured panorama from the screenshots folder into the config folder.
 *
 * {@link #pixel()} swaps the panorama for the pixel backdrop.
 */
@OnlyIn(Dist.CLIENT)
public final class MenuPanorama {

	public enum Slot {
		MENU("menu"),
		CREATE_WORLD("create_world");

		final String dir;

		Slot(String dir) {
			this.dir = dir;
		}
	}

	private static final Logger LOGGER = LogUtils.getLogger();
	private static final Path ROOT = FMLPaths.CONFIGDIR.get().resolve("linggango/panoramas");
	private static final String COMMAND = "lt_panorama";
	private static final Pattern FOLDER_NAME = Pattern.compile("[\\w.-]+");
	private static final PanoramaRenderer[] RENDERERS = new PanoramaRenderer[Slot.values().length];

	private MenuPanorama() {}

	/** Whether the pixel-world presentation is switched on. */
	public static boolean pixel() {
		return DisplayClientConfig.SPEC.isLoaded() && DisplayClientConfig.PIXEL_BACKGROUND.get();
	}

	/**
	 * The renderer for a slot: the pixel backdrop while that presentation is on, the slot's own panorama when
	 * all six faces exist, the menu panorama for world creation otherwise, and vanilla for menus otherwise.
	 */
	public static PanoramaRenderer renderer(Slot slot) {
		// The pixel check comes before the cache, so turning it on or off takes effect at once
		// without an invalidate.
		if (pixel()) return PixelBackdrop.INSTANCE;
		PanoramaRenderer renderer = RENDERERS[slot.ordinal()];
		if (renderer == null) {
			// Loaded lazily on first use; a null slot means invalidated or never loaded.
			renderer = load(slot);
			RENDERERS[slot.ordinal()] = renderer;
		}
		return renderer;
	}

	/** Drops the cached renderers so they reload on next use. */
	public static void invalidate() {
		Arrays.fill(RENDERERS, null);
		// The pixel backdrop caches its own state, so it is cleared together with the panoramas.
		PixelBackdrop.INSTANCE.invalidate();
	}

	static String folder(Slot slot) {
		return "config/linggango/panoramas/" + slot.dir;
	}

	static String command(Slot slot, String screenshotFolder) {
		return "/" + COMMAND + " " + slot.dir + " " + screenshotFolder;
	}

	/**
	 * Runs an {@code /lt_panorama} link as a client command, returning false for any other click so the caller
	 * handles it.
	 */
	public static boolean handleClick(Style style) {
		// A missing style or click event falls through to the caller, like any other click.
		ClickEvent click = style == null ? null : style.m_131182_();
		if (click == null || click.m_130622_() != ClickEvent.Action.RUN_COMMAND
				|| !click.m_130623_().startsWith("/" + COMMAND + " ")) return false;
		// The leading slash is stripped because the command runner takes the text without it.
		ClientCommandHandler.runCommand(click.m_130623_().substring(1));
		return true;
	}

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_(COMMAND);
		for (Slot slot : Slot.values()) {
			root.then(Commands.m_82127_(slot.dir)
			.then(Commands.m_82127_("reset").executes(context -> reset(context, slot)))
			.then(Commands.m_82129_("folder", StringArgumentType.word())
			.suggests((context, builder) -> SharedSuggestionProvider.m_82970_(capturedFolders(), builder))
			.executes(context -> apply(context, slot, StringArgumentType.getString(context, "folder")))));
		}
		dispatcher.register(root);
	}

	private static int apply(CommandContext<CommandSourceStack> context, Slot slot, String name) {
		// The path is normalized, but the name check below is what keeps it inside the screenshots
		// folder.
		Path source = Minecraft.m_91087_().f_91069_.toPath().resolve("screenshots").resolve(name).normalize();
		// Only a plain folder name is accepted.
		if (!FOLDER_NAME.matcher(name).matches() || !hasFaces(source)) {
			context.getSource().m_81352_(Component.m_237113_("There is no panorama called " + name + " in the screenshots folder."));
			return 0;
		}
		Path target = ROOT.resolve(slot.dir);
		try {
			// The faces are copied one by one; if the copy fails halfway, the target can hold a
			// mix of old and new faces.
			Files.createDirectories(target);
			for (int i = 0; i < 6; i++) {
				Files.copy(source.resolve(face(i)), target.resolve(face(i)), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			LOGGER.warn("Could not copy panorama {} into {}", name, target, e);
			context.getSource().m_81352_(Component.m_237113_("Could not copy the panorama, see the log."));
			return 0;
		}
		// The renderers are dropped so the new faces show on the next frame.
		invalidate();
		context.getSource().m_288197_(() -> Component.m_237113_(what(slot) + " now use " + name
				+ ". It lives in " + folder(slot) + ", so it ships with the pack.").m_130940_(ChatFormatting.GRAY), false);
		return 1;
	}

	private static int reset(CommandContext<CommandSourceStack> context, Slot slot) {
		Path target = ROOT.resolve(slot.dir);
		try {
			// A failed delete is only logged; the chat still reports the reset, and a missing face
			// is enough to fall back.
			for (int i = 0; i < 6; i++) Files.deleteIfExists(target.resolve(face(i)));
		} catch (IOException e) {
			LOGGER.warn("Could not clear {}", target, e);
		}
		invalidate();
		context.getSource().m_288197_(() -> Component.m_237113_(what(slot) + " are back to the default panorama.")
				.m_130940_(ChatFormatting.GRAY), false);
		return 1;
	}

	private static String what(Slot slot) {
		return slot == Slot.MENU ? "Menus" : "World creation screens";
	}

	private static List<String> capturedFolders() {
		Path screenshots = Minecraft.m_91087_().f_91069_.toPath().resolve("screenshots");
		try (Stream<Path> dirs = Files.list(screenshots)) {
			// Only folders that hold all six faces are suggested, and they are sorted by name; an
			// unreadable folder gives no suggestions.
			return dirs.filter(MenuPanorama::hasFaces).map(dir -> dir.getFileName().toString()).sorted().toList();
		} catch (IOException e) {
			return List.of();
		}
	}

	private static boolean hasFaces(Path dir) {
		for (int i = 0; i < 6; i++) {
			if (!Files.isRegularFile(dir.resolve(face(i)))) return false;
		}
		return true;
	}

	private static String face(int i) {
		return "panorama_" + i + ".png";
	}

	private static PanoramaRenderer load(Slot slot) {
		Path dir = ROOT.resolve(slot.dir);
		// One missing face makes the whole slot fall back; all six are needed.
		boolean custom = hasFaces(dir);
		TextureManager textures = Minecraft.m_91087_().m_91097_();
		ResourceLocation base = new ResourceLocation("linggango_tweaks", "panoramas/" + slot.dir);
		for (int i = 0; i < 6; i++) {
			// The face ids are base_0.png to base_5.png, the naming that CubeMap expects for its
			// faces.
			ResourceLocation id = base.m_247449_(base.m_135815_() + "_" + i + ".png");
			if (custom) {
				textures.m_118495_(id, new FileTexture(id, dir.resolve(face(i))));
			} else {
				// Faces from an earlier custom load are released, so stale textures are not kept
				// in the texture manager.
				textures.m_118513_(id);
			}
		}
		if (custom) {
			return new PanoramaRenderer(new CubeMap(base));
		}
		// No custom faces: vanilla's panorama for menus, the menu's renderer for world creation.
		return slot == Slot.MENU ? new PanoramaRenderer(TitleScreen.f_96716_) : renderer(Slot.MENU);
	}

	/** Reads a face straight from disk. */
	private static final class FileTexture extends SimpleTexture {
		private final Path path;

		FileTexture(ResourceLocation id, Path path) {
			super(id);
			this.path = path;
		}

		@Override
		protected TextureImage m_6335_(ResourceManager manager) {
			// Each load reads the file again from disk, so a face replaced by the command shows
			// after an invalidate.
			try (InputStream in = Files.newInputStream(path)) {
				return new TextureImage(null, NativeImage.m_85058_(in));
			} catch (IOException e) {
				// A read failure is handed back inside the result, not thrown, so the texture
				// manager deals with it.
				return new TextureImage(e);
			}
		}
	}
}
