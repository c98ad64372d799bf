package com.wellevo.linggango.linggango_tweaks.client.changelog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class Changelogs {

	private static final Logger LOGGER = LoggerFactory.getLogger("Linggango Changelog");

	private static boolean checked;

	private Changelogs() {
	}

	private static Path file() {
		return FMLPaths.CONFIGDIR.get().resolve("linggango").resolve("changelog.md");
	}

	/** Kept in the game directory, one per install rather than per world. */
	private static Path seenFile() {
		// Holds only the version string of the newest entry that was shown.
		return FMLPaths.GAMEDIR.get().resolve("linggango-changelog-seen.txt");
	}

	/** Reads the changelog from the config folder; a missing or unreadable file yields no versions. */
	public static List<Changelog.Version> load() {
		Path file = file();
		if (!Files.isRegularFile(file)) {
			return List.of();
		}
		try {
			return Changelog.parse(Files.readString(file, StandardCharsets.UTF_8));
		} catch (IOException | RuntimeException e) {
			LOGGER.warn("Could not read {}", file, e);
			return List.of();
		}
	}

	/** Whether the newest entry differs from the version last marked as seen by this install. */
	public static boolean unseen(Changelog.Version newest) {
		try {
			Path seen = seenFile();
			// Only the version is compared, so changing a title alone does not reopen the
			// changelog.
			return !Files.isRegularFile(seen)
					|| !Files.readString(seen, StandardCharsets.UTF_8).strip().equals(newest.version());
		} catch (IOException e) {
			// An unreadable flag is treated as unseen.
			return true;
		}
	}

	public static void markSeen(Changelog.Version newest) {
		try {
			Files.writeString(seenFile(), newest.version(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			LOGGER.warn("Could not remember the changelog as read", e);
		}
	}

	@SubscribeEvent
	public static void onScreenInit(ScreenEvent.Init.Post event) {
		// checked is set before loading, so the file is read and the screen offered at most once
		// per game session, even if loading fails.
		if (checked || !(event.getScreen() instanceof TitleScreen title)) {
			return;
		}
		checked = true;
		List<Changelog.Version> versions = load();
		// The first entry in file order is treated as the newest.
		if (versions.isEmpty() || !unseen(versions.get(0))) {
			return;
		}
		// Queued on the client; opens only if the title screen is still the one showing.
		Minecraft mc = Minecraft.m_91087_();
		mc.m_6937_(() -> {
			// Comparing by identity skips opening if another screen replaced this title screen
			// before the task ran.
			if (mc.f_91080_ == title) {
				mc.m_91152_(new ChangelogScreen(title, true));
			}
		});
	}
}
